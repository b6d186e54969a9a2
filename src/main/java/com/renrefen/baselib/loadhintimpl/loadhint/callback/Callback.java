package com.renrefen.baselib.loadhintimpl.loadhint.callback;

import android.content.Context;
import android.support.annotation.LayoutRes;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * 一种提示页面（加载中、错误、空数据 ...）：视图由 onBuildView 给出，没有时按 onCreateViewResId 加载布局，只创建一次
 */
public abstract class Callback {

    public interface OnReloadListener {
        /**
         * @param v        被点击的提示页面
         * @param callback 该页面所属的回调
         */
        void onReload(View v, Callback callback);
    }

    private View rootView;

    /**
     * @return 提示页面的布局ID，0 或 -1 表示没有
     */
    @LayoutRes
    protected abstract int onCreateViewResId();

    /**
     * @return 直接给出的提示页面，null 时使用 onCreateViewResId 的布局
     */
    protected View onBuildView(Context context) {
        return null;
    }

    /**
     * @return 是否能够显示
     */
    protected boolean isEnable() {
        return true;
    }

    /**
     * 提示页面创建完成
     */
    protected void onViewCreate(Context context, View view) {
    }

    protected boolean isInvalid(@LayoutRes int layoutResId) {
        return layoutResId == 0 || layoutResId == -1;
    }

    /**
     * 取得（第一次时创建）提示页面；不能显示或无法创建时为 null
     */
    public View getRootView(Context context, ViewGroup parent) {
        if (!isEnable()) {
            return null;
        }
        if (rootView != null) {
            return rootView;
        }
        View view = onBuildView(context);
        if (view == null && !isInvalid(onCreateViewResId())) {
            view = LayoutInflater.from(context).inflate(onCreateViewResId(), parent, false);
        }
        if (view != null) {
            rootView = view;
            onViewCreate(context, view);
        }
        return rootView;
    }
}

/*
 * A Callback page backed by either a layout id or a ready-made view, which it hands to the base
 * Callback on request. After the view is created it records the view and context passed in.
 */
package com.renrefen.baselib.loadhintimpl.loadcallback;

import android.content.Context;
import android.support.annotation.LayoutRes;
import android.view.View;

import com.renrefen.baselib.loadhintimpl.loadhint.callback.Callback;
import com.renrefen.baselib.util.ObjectUtils;

/**
 * 自定义的页面回调实体类
 */
public class CallbackImpl extends Callback {

    // 视图布局关联的ID
    @LayoutRes
    private int layoutResId = -1;

    // 界面的根视图
    private View contentView;

    private View view; // 这里的视图是当前页面实际显示的视图
    private Context ctx; // 上下文

    public CallbackImpl(@LayoutRes int layoutResId, View contentView) {
        this.layoutResId = layoutResId;
        this.contentView = contentView;
    }

    /**
     * 创建视图的布局关联ID
     */
    @Override
    protected int onCreateViewResId() {
        return layoutResId;
    }

    /**
     * 构建根视图对象
     */
    @Override
    protected View onBuildView(Context context) {
        // Returns the supplied view, which may be null when only a layout id was given.
        return contentView;
    }

    @Override
    protected boolean isEnable() {
        // Enabled if the inherited isInvalid accepts the layout id or a content view was supplied.
        return !isInvalid(layoutResId) || !ObjectUtils.isNull(contentView);
    }

    /**
     * 在视图初始化完成后，保存初始化好的视图，因为这里的视图是当前页面实际显示的视图
     *
     * @param context Context
     * @param view    初始化完成的视图
     */
    @Override
    protected void onViewCreate(Context context, View view) {
        this.view = view;
        this.ctx = context;
    }
}

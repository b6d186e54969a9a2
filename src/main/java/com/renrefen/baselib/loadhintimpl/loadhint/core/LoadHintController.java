package com.renrefen.baselib.loadhintimpl.loadhint.core;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.renrefen.baselib.loadhintimpl.loadhint.callback.Callback;

import java.util.List;

/**
 * 用一层 FrameLayout 替换内容视图在父布局中的位置，提示页面盖在内容上方，显示时内容隐藏；release 还原原来的布局
 */
public class LoadHintController {

    private final View content;
    private final ViewGroup parent;
    private final FrameLayout container;
    private final List<Callback> callbacks;
    private final boolean reloadable;
    private final Callback.OnReloadListener reloadListener;
    private View currentHint;

    LoadHintController(View content, List<Callback> callbacks, boolean reloadable, Callback.OnReloadListener reloadListener) {
        this.content = content;
        this.callbacks = callbacks;
        this.reloadable = reloadable;
        this.reloadListener = reloadListener;
        parent = (ViewGroup) content.getParent();
        int index = parent.indexOfChild(content);
        ViewGroup.LayoutParams params = content.getLayoutParams();
        parent.removeViewAt(index);
        container = new FrameLayout(content.getContext());
        container.addView(content, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        parent.addView(container, index, params);
    }

    /**
     * 显示该类型的提示页面；没有这一类型、不能显示或建不出视图时保持原样
     */
    public void showCallback(Class<? extends Callback> type) {
        for (final Callback callback : callbacks) {
            if (callback.getClass() != type) {
                continue;
            }
            View hint = callback.getRootView(container.getContext(), container);
            if (hint == null) {
                return;
            }
            removeHint();
            if (hint.getParent() instanceof ViewGroup) {
                ((ViewGroup) hint.getParent()).removeView(hint);
            }
            if (reloadable && reloadListener != null) {
                hint.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        reloadListener.onReload(v, callback);
                    }
                });
            }
            container.addView(hint, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            currentHint = hint;
            content.setVisibility(View.INVISIBLE);
            return;
        }
    }

    /**
     * 去掉提示页面，显示内容
     */
    public void showContent() {
        removeHint();
        content.setVisibility(View.VISIBLE);
    }

    private void removeHint() {
        if (currentHint != null) {
            container.removeView(currentHint);
            currentHint = null;
        }
    }

    /**
     * 显示内容，并把内容视图放回原来的父布局
     */
    public void release() {
        showContent();
        int index = parent.indexOfChild(container);
        if (index < 0) {
            return;
        }
        ViewGroup.LayoutParams params = container.getLayoutParams();
        parent.removeViewAt(index);
        container.removeView(content);
        parent.addView(content, index, params);
    }
}

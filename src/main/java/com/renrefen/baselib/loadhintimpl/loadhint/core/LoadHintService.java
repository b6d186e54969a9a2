package com.renrefen.baselib.loadhintimpl.loadhint.core;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.renrefen.baselib.loadhintimpl.loadhint.callback.Callback;

import java.util.ArrayList;
import java.util.List;

/**
 * 一组提示页面回调；register 把它们挂到目标的内容视图上
 */
public class LoadHintService {

    private final List<Callback> callbacks;
    private final Class<? extends Callback> defaultCallback;

    private LoadHintService(Builder builder) {
        this.callbacks = builder.callbacks;
        this.defaultCallback = builder.defaultCallback;
    }

    /**
     * @param target         Activity（使用其内容视图）或一个已有父布局的 View
     * @param reloadable     true 时点击提示页面会回调 reloadListener
     * @param reloadListener 重新加载的监听
     * @return 目标不能承载提示页面时为 null
     */
    public LoadHintController register(Object target, boolean reloadable, Callback.OnReloadListener reloadListener) {
        View content = null;
        if (target instanceof Activity) {
            ViewGroup contentParent = ((Activity) target).findViewById(android.R.id.content);
            content = contentParent == null ? null : contentParent.getChildAt(0);
        } else if (target instanceof View) {
            content = (View) target;
        }
        if (content == null || !(content.getParent() instanceof ViewGroup)) {
            return null;
        }
        LoadHintController controller = new LoadHintController(content, callbacks, reloadable, reloadListener);
        if (defaultCallback != null) {
            controller.showCallback(defaultCallback);
        }
        return controller;
    }

    public static class Builder {

        private final List<Callback> callbacks = new ArrayList<>();
        private Class<? extends Callback> defaultCallback;

        public Builder addCallback(Callback callback) {
            callbacks.add(callback);
            return this;
        }

        /**
         * 注册后立即显示的页面
         */
        public Builder setDefaultCallback(Class<? extends Callback> defaultCallback) {
            this.defaultCallback = defaultCallback;
            return this;
        }

        public LoadHintService build() {
            return new LoadHintService(this);
        }
    }
}

/*
 * Loading page; showLoading displays it, and its reloads report type 1.
 */
package com.renrefen.baselib.loadhintimpl.loadcallback;

import android.view.View;

/**
 * 数据加载页面布局
 */
public class LoadingCallback extends CallbackImpl {

    public LoadingCallback(int layoutResId, View contentView) {
        super(layoutResId, contentView);
    }

}

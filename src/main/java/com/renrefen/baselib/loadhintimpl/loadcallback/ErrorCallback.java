/*
 * Error page; showError displays it, and its reloads report type 3.
 */
package com.renrefen.baselib.loadhintimpl.loadcallback;

import android.view.View;

/**
 * 错误页面布局
 */
public class ErrorCallback extends CallbackImpl {

    public ErrorCallback(int layoutResId, View contentView) {
        super(layoutResId, contentView);
    }

}

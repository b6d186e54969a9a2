/*
 * Placeholder page, the service's default when configured; its reloads report type 2.
 */
package com.renrefen.baselib.loadhintimpl.loadcallback;

import android.view.View;

/**
 * 占位图页面布局
 */
public class PlaceholderCallback extends CallbackImpl {

    public PlaceholderCallback(int layoutResId, View contentView) {
        super(layoutResId, contentView);
    }

}

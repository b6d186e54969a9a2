/*
 * Empty-data page; showEmpty displays it, and its reloads report type 4.
 */
package com.renrefen.baselib.loadhintimpl.loadcallback;

import android.view.View;

/**
 * 空数据页面布局
 */
public class EmptyCallback extends CallbackImpl {

  public EmptyCallback(int layoutResId, View contentView) {
    super(layoutResId, contentView);
  }

}

package com.renrefen.baselib.base.simplifyspan.model;

import android.view.View;

/**
 * 一段单独可点击的文字
 */
public class TextClickSpan extends BaseSpan {

    private final View.OnClickListener clickListener;

    public TextClickSpan(String text, View.OnClickListener clickListener) {
        super(text, 1);
        this.clickListener = clickListener;
    }

    public boolean isClickable() {
        return clickListener != null;
    }

    public View.OnClickListener getClickListener() {
        return clickListener;
    }
}

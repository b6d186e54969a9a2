package com.renrefen.baselib.base.simplifyspan.customspan;

import android.view.View;
import android.text.style.ImageSpan;

import com.renrefen.baselib.base.simplifyspan.click.ClickHandler;
import com.renrefen.baselib.base.simplifyspan.model.BitmapSpan;

/**
 * 显示 {@link BitmapSpan} 的图片，点击通过所在的点击范围传来
 */
public class CustomImageSpan extends ImageSpan implements ClickHandler {

    private final BitmapSpan span;

    public CustomImageSpan(String plainText, BitmapSpan span) {
        super(span.getBitmap());
        this.span = span;
    }

    @Override
    public void onClick(View widget) {
        if (span.isClickable()) {
            span.getClickListener().onClick(widget);
        }
    }
}

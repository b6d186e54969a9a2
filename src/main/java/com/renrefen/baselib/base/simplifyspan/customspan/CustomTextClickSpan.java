package com.renrefen.baselib.base.simplifyspan.customspan;

import android.text.TextPaint;
import android.text.style.CharacterStyle;
import android.view.View;

import com.renrefen.baselib.base.simplifyspan.click.ClickHandler;
import com.renrefen.baselib.base.simplifyspan.model.TextClickSpan;

/**
 * 标记一段可点击文字，点击通过所在的点击范围传来
 */
public class CustomTextClickSpan extends CharacterStyle implements ClickHandler {

    private final TextClickSpan span;

    public CustomTextClickSpan(String plainText, TextClickSpan span) {
        this.span = span;
    }

    @Override
    public void updateDrawState(TextPaint tp) {
    }

    @Override
    public void onClick(View widget) {
        if (span.isClickable()) {
            span.getClickListener().onClick(widget);
        }
    }
}

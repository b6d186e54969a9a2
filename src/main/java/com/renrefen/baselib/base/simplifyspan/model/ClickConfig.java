package com.renrefen.baselib.base.simplifyspan.model;

import android.widget.TextView;

import com.renrefen.baselib.base.simplifyspan.click.ClickHandler;

import java.util.List;

/**
 * 一段可点击的文字：点击时通知落在其中的 {@link ClickHandler}；颜色为 0 表示不设置
 */
public class ClickConfig extends BaseSpan {

    private int textColor;
    private int backgroundColor;
    private final TextView textView;
    private List<ClickHandler> clickHandlers;

    public ClickConfig(String text, TextView textView) {
        super(text, 1);
        this.textView = textView;
    }

    public int getTextColor() {
        return textColor;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }

    public void setBackgroundColor(int backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public TextView getTextView() {
        return textView;
    }

    public List<ClickHandler> getClickHandlers() {
        return clickHandlers;
    }

    public void setClickHandlers(List<ClickHandler> clickHandlers) {
        this.clickHandlers = clickHandlers;
    }
}

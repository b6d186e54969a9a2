package com.renrefen.baselib.base.simplifyspan.model;

import android.widget.TextView;

/**
 * 文字样式：颜色、背景、下划线、删除线、粗斜体、字号（dp，0 为不改）与对齐；颜色为 0 表示不设置
 */
public class StyledSpan extends BaseSpan {

    protected int textColor;
    protected int backgroundColor;
    protected boolean underline;
    protected boolean strikethrough;
    protected boolean bold;
    protected boolean italic;
    protected int textStyle;
    protected float textSize;
    /**
     * 改字号时用来对齐的 TextView
     */
    protected TextView textView;
    /**
     * 1 顶部对齐, 2 居中, 3 基线
     */
    protected int align = 3;
    protected ClickConfig clickConfig;

    public StyledSpan(String text) {
        super(text, 1);
    }

    public int getTextColor() {
        return textColor;
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }

    public boolean isUnderline() {
        return underline;
    }

    public boolean isStrikethrough() {
        return strikethrough;
    }

    public boolean isBold() {
        return bold;
    }

    public boolean isItalic() {
        return italic;
    }

    public int getTextStyle() {
        return textStyle;
    }

    public float getTextSize() {
        return textSize;
    }

    public TextView getTextView() {
        return textView;
    }

    public int getAlign() {
        return align;
    }

    public ClickConfig getClickConfig() {
        return clickConfig;
    }
}

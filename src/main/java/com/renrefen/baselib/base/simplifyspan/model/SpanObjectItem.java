package com.renrefen.baselib.base.simplifyspan.model;

/**
 * 直接给出的 span 对象与 Spannable 标志
 */
public class SpanObjectItem extends BaseSpan {

    private final Object span;
    private final int flags;

    public SpanObjectItem(String text, Object span, int flags) {
        super(text, 1);
        this.span = span;
        this.flags = flags;
    }

    public Object getSpan() {
        return span;
    }

    public int getFlags() {
        return flags;
    }
}

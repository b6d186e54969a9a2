package com.renrefen.baselib.base.simplifyspan.model;

/**
 * 一段带样式的文字与它在全文中的起始位置
 */
public abstract class BaseSpan {

    private final String text;

    /**
     * 1: 第一次出现的位置, 2: 最后一次出现的位置, 3: 所有出现的位置
     */
    private final int matchMode;

    private int[] startPositions;

    protected BaseSpan(String text, int matchMode) {
        this.text = text;
        this.matchMode = matchMode;
    }

    public String getText() {
        return text;
    }

    public int getMatchMode() {
        return matchMode;
    }

    public int[] getStartPositions() {
        return startPositions;
    }

    public void setStartPositions(int[] startPositions) {
        this.startPositions = startPositions;
    }
}

package com.renrefen.business.magicindicator.buildins.commonnavigator.model;

/**
 * 一个标题在导航条中的位置，content 为标题文字所占的部分
 */
public class PositionData {
    public int left;
    public int top;
    public int right;
    public int bottom;
    public int contentLeft;
    public int contentRight;

    public int getWidth() {
        return right - left;
    }

    public int getContentWidth() {
        return contentRight - contentLeft;
    }

    public int horizontalCenter() {
        return left + getWidth() / 2;
    }
}

package com.renrefen.business.magicindicator.buildins.commonnavigator.abs;

/**
 * 一个页面的标题
 */
public interface IPagerTitleView {
    void onSelected(int index, int totalCount);

    void onDeselected(int index, int totalCount);

    /**
     * 滑动离开本页，leavePercent 从 0 到 1
     */
    void onLeave(int index, int totalCount, float leavePercent);

    /**
     * 滑动进入本页，enterPercent 从 0 到 1
     */
    void onEnter(int index, int totalCount, float enterPercent);
}

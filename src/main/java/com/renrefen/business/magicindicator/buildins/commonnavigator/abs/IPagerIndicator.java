package com.renrefen.business.magicindicator.buildins.commonnavigator.abs;

import com.renrefen.business.magicindicator.buildins.commonnavigator.model.PositionData;

import java.util.List;

/**
 * 标题下方的指示物
 */
public interface IPagerIndicator {
    void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

    void onPageSelected(int position);

    void onPageScrollStateChanged(int state);

    void onPositionDataProvide(List<PositionData> dataList);
}

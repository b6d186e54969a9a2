package com.renrefen.business.magicindicator;

/**
 * 页面指示器的内容，由 {@link MagicIndicator} 转发翻页事件
 */
public interface IPagerNavigator {
    void onAttachToMagicIndicator();

    void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

    void onPageSelected(int position);

    void onPageScrollStateChanged(int state);
}

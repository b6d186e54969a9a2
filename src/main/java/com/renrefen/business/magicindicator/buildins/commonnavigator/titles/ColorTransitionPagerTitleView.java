package com.renrefen.business.magicindicator.buildins.commonnavigator.titles;

import android.content.Context;
import android.view.Gravity;

import com.renrefen.business.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import com.renrefen.business.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;

/**
 * 文字标题，滑动时颜色在普通色与选中色之间渐变
 */
public class ColorTransitionPagerTitleView extends android.widget.TextView implements IPagerTitleView {
    private int normalColor;
    private int selectedColor;

    public ColorTransitionPagerTitleView(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        setSingleLine();
    }

    public void setNormalColor(int normalColor) {
        this.normalColor = normalColor;
    }

    public void setSelectedColor(int selectedColor) {
        this.selectedColor = selectedColor;
    }

    @Override
    public void onSelected(int index, int totalCount) {
        setTextColor(selectedColor);
    }

    @Override
    public void onDeselected(int index, int totalCount) {
        setTextColor(normalColor);
    }

    @Override
    public void onLeave(int index, int totalCount, float leavePercent) {
        setTextColor(LinePagerIndicator.blend(leavePercent, selectedColor, normalColor));
    }

    @Override
    public void onEnter(int index, int totalCount, float enterPercent) {
        setTextColor(LinePagerIndicator.blend(enterPercent, normalColor, selectedColor));
    }
}

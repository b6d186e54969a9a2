package com.renrefen.business.magicindicator.buildins.commonnavigator.abs;

import android.content.Context;

/**
 * 给 {@link com.renrefen.business.magicindicator.buildins.commonnavigator.CommonNavigator} 提供标题与指示物
 */
public abstract class CommonNavigatorAdapter {
    public abstract int getCount();

    public abstract IPagerTitleView getTitleView(Context context, int index);

    public abstract IPagerIndicator getIndicator(Context context);
}

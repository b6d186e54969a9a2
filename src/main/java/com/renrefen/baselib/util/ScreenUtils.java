package com.renrefen.baselib.util;

import android.content.Context;

import com.renrefen.baselib.systembar.SystemBarUtils;

/**
 * 屏幕尺寸，单位 px
 */
public class ScreenUtils extends com.gx.easttv.core.common.utils.ScreenUtils {

    public static int getScreenHeight(Context context) {
        return SystemBarUtils.getScreenHeight(context);
    }

    public static int getStatusBarHeight(Context context) {
        return SystemBarUtils.getStatusBarHeight(context);
    }

    /**
     * 顶部被状态栏占去的高度
     */
    public static int getTopInset(Context context) {
        return SystemBarUtils.getStatusBarHeight(context);
    }

    /**
     * 底部被导航栏占去的高度
     */
    public static int getBottomInset(Context context) {
        return SystemBarUtils.getNavigationBarHeight(context);
    }

    /**
     * 屏幕最下端的坐标，即屏幕的实际高度
     */
    public static int getScreenBottom(Context context) {
        return SystemBarUtils.getRealScreenHeight(context);
    }
}

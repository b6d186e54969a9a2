package com.gx.easttv.core.common.utils;

import android.content.Context;
import android.content.res.Resources;

/**
 * dp与px换算；不带Context的方法使用系统显示密度。
 */
public class DensityUtils {

    private static float density() {
        return Resources.getSystem().getDisplayMetrics().density;
    }

    public static float toPx(float dp) {
        return dp * density();
    }

    public static int dp(float dp) {
        return (int) (toPx(dp) + 0.5f);
    }

    public static int dp2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static float px2dp(float px) {
        return px / density();
    }
}

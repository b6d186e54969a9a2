package com.renrefen.clean.util;

import android.graphics.Color;

public class ColorUtils {

    /**
     * 颜色渐变方法
     *
     * @param fraction ：渐变比例[0,1]
     * @param startColor ：开始颜色
     * @param endColor ：结束颜色
     * @return
     */
    public static int blendColors(float fraction, int startColor, int endColor) {
        // Each ARGB channel is interpolated linearly and truncated. For example, alpha from 0 to
        // 255 at fraction 0.5 gives 127.
        final int startA = Color.alpha(startColor);
        final int startR = Color.red(startColor);
        final int startG = Color.green(startColor);
        final int startB = Color.blue(startColor);
        final int endA = Color.alpha(endColor);
        final int endR = Color.red(endColor);
        final int endG = Color.green(endColor);
        final int endB = Color.blue(endColor);
        return Color.argb((int) (startA + fraction * (endA - startA)),
                (int) (startR + (endR - startR) * fraction),
                (int) (startG + (endG - startG) * fraction),
                (int) (startB + (endB - startB) * fraction));
    }
}

package com.renrefen.clean.util;

import android.view.View;

/**
 * 自定义 View 的测量工具
 */
public class MeasureUtils {

    /**
     * 按测量规格取尺寸：EXACTLY 取规格尺寸，AT_MOST 取两者较小值，UNSPECIFIED 取默认尺寸
     */
    public static int measureSize(int measureSpec, int defaultSize) {
        int mode = View.MeasureSpec.getMode(measureSpec);
        int size = View.MeasureSpec.getSize(measureSpec);
        switch (mode) {
            case View.MeasureSpec.EXACTLY:
                return size;
            case View.MeasureSpec.AT_MOST:
                return Math.min(defaultSize, size);
            default:
                return defaultSize;
        }
    }
}

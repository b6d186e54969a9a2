package com.tellelix.tracker.circle;

import android.util.DisplayMetrics;

import com.tellelix.tracker.TelleLix;

/**
 * 屏幕的短边和长边 (像素), 与横竖屏无关
 */
public class ScreenshotHelper {
    private static int sScreenShort;
    private static int sScreenLong;

    public static void initial() {
        DisplayMetrics dm = TelleLix.getInstance().getContext().getResources().getDisplayMetrics();
        sScreenShort = Math.min(dm.widthPixels, dm.heightPixels);
        sScreenLong = Math.max(dm.widthPixels, dm.heightPixels);
    }

    public static int getScreenShort() {
        if (sScreenShort == 0) {
            initial();
        }
        return sScreenShort;
    }

    public static int getScreenLong() {
        if (sScreenLong == 0) {
            initial();
        }
        return sScreenLong;
    }
}

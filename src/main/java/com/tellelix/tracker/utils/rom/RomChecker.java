package com.tellelix.tracker.utils.rom;

import android.os.Build;

/**
 * 手机厂商 ROM 判断
 */
public class RomChecker {

    public static boolean isHuaweiRom() {
        return "huawei".equalsIgnoreCase(Build.MANUFACTURER) || "huawei".equalsIgnoreCase(Build.BRAND)
                || "honor".equalsIgnoreCase(Build.BRAND);
    }
}

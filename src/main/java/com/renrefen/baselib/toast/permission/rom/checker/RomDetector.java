package com.renrefen.baselib.toast.permission.rom.checker;

import android.os.Build;
import android.text.TextUtils;

import java.lang.reflect.Method;
import java.util.Locale;

/**
 * 识别厂商系统
 */
public class RomDetector {

    public static boolean isMiuiRom() {
        return !TextUtils.isEmpty(getSystemProperty("ro.miui.ui.version.name"));
    }

    public static boolean isHuaweiRom() {
        return manufacturerContains("huawei");
    }

    public static boolean isMeizuRom() {
        return !TextUtils.isEmpty(Build.DISPLAY) && Build.DISPLAY.toLowerCase(Locale.ENGLISH).contains("flyme")
                || manufacturerContains("meizu");
    }

    public static boolean isSmartisanRom() {
        return manufacturerContains("smartisan");
    }

    public static boolean isOppoRom() {
        return manufacturerContains("oppo");
    }

    public static boolean isGioneeRom() {
        return manufacturerContains("gionee");
    }

    private static boolean manufacturerContains(String name) {
        return !TextUtils.isEmpty(Build.MANUFACTURER) && Build.MANUFACTURER.toLowerCase(Locale.ENGLISH).contains(name);
    }

    /**
     * 读不到时为 null
     */
    private static String getSystemProperty(String key) {
        try {
            Class<?> properties = Class.forName("android.os.SystemProperties");
            Method get = properties.getMethod("get", String.class);
            return (String) get.invoke(null, key);
        } catch (Exception e) {
            return null;
        }
    }
}

package com.cyralin.device;

/**
 * Facts about the device and the installed package.
 */
public class DeviceUtils {

    /**
     * Whether this install is the Yueyu package. The flag is fixed when a package is built, and this
     * package is not the Yueyu one.
     */
    private static final boolean YUEYU_PACKAGE = false;

    /**
     * 是否为悦语包："1" 是，"0" 否
     */
    public static String isYueyu() {
        return YUEYU_PACKAGE ? "1" : "0";
    }
}

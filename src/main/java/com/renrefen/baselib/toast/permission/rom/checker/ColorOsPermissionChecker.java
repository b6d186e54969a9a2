package com.renrefen.baselib.toast.permission.rom.checker;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

/**
 * OPPO（ColorOS）的悬浮窗权限
 */
public class ColorOsPermissionChecker extends RomPermissionChecker {

    /**
     * Android 6.0 起看系统的悬浮窗授权，更早的版本看 AppOps
     */
    public static boolean checkOverlayPermission(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return Settings.canDrawOverlays(context);
        }
        return checkFloatWindowPermission(context);
    }
}

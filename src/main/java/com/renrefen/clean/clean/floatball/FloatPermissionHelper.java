/*
 * Answers whether this app may draw overlay windows, read usage stats and listen to notifications,
 * and builds the notification-listener settings intent. Overlay checks branch on SDK level and,
 * through RomDetector, hand off to vendor-specific checkers. When no vendor checker applies, they
 * fall back to Settings.canDrawOverlays invoked by reflection. Every method is static and the
 * class holds no fields.
 */
package com.renrefen.clean.clean.floatball;

import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Binder;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.app.NotificationManagerCompat;

import com.renrefen.baselib.toast.permission.rom.checker.ColorOsPermissionChecker;
import com.renrefen.baselib.toast.permission.rom.checker.FlymePermissionChecker;
import com.renrefen.baselib.toast.permission.rom.checker.MiuiPermissionChecker;
import com.renrefen.baselib.toast.permission.rom.checker.RomDetector;
import com.renrefen.baselib.toast.permission.rom.checker.RomPermissionChecker;
import com.renrefen.baselib.toast.permission.rom.checker.SmartisanPermissionChecker;
import com.renrefen.baselib.util.ObjectUtils;
import com.renrefen.clean.clean.floatball.permission.FloatWindowPermissionHelper;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Set;

public class FloatPermissionHelper {

    /**
     * Both branches build the same ACTION_NOTIFICATION_LISTENER_SETTINGS intent, so the result is
     * the same on every SDK level.
     */
    public static Intent notificationListenerSettingsIntent() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            return new Intent(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS);
        } else {
            return new Intent(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS);
        }
    }

    public static boolean hasOverlayPermission(Context context) {
        // Below API 19 overlays are treated as allowed without checking.
        if (Build.VERSION.SDK_INT < 19) {
            return true;
        }

        if (Build.VERSION.SDK_INT < 23) {
            try {
                // On API 19–22 the AppOpsManager service, checkOp and MODE_ALLOWED are reached
                // through reflection; the returned mode must equal MODE_ALLOWED, and any
                // reflection failure counts as not granted.
                Class<?> localClass = Class.forName("android.content.Context");
                Field staticField = localClass.getDeclaredField("APP_OPS_SERVICE");
                staticField.setAccessible(true);
                Object localObject = staticField.get(localClass);
                // If the service-name constant is not a String, the check reports no permission.
                if (!(localObject instanceof String)) {
                    return false;
                }

                String str = (String)localObject;
                localObject = localClass.getMethod("getSystemService", String.class)
                        .invoke(context, str);
                localClass = Class.forName("android.app.AppOpsManager");
                staticField = localClass.getDeclaredField("MODE_ALLOWED");
                staticField.setAccessible(true);
                Method checkOpMethod = localClass.getMethod("checkOp", int.class, int.class, String.class);
                int result = (int)checkOpMethod
                        .invoke(localObject, 24,  Binder.getCallingUid(), context.getPackageName());
                int mode = staticField.getInt(localClass);

                return result == mode;
            }
            catch (Exception e) {
                return false;
            }
        } else if (Build.VERSION.SDK_INT >= 26) {
            // On API 26 and up, MODE_IGNORED is accepted as well as MODE_ALLOWED, so only other
            // modes count as denied.
            AppOpsManager appOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
            if (appOps == null)
                return false;
            int result = appOps.checkOpNoThrow(AppOpsManager.OPSTR_SYSTEM_ALERT_WINDOW,
                    android.os.Process.myUid(), context.getPackageName());
            return (result == AppOpsManager.MODE_ALLOWED || result == AppOpsManager.MODE_IGNORED);
        } else {
            // API 23–25 uses the platform check directly.
            return Settings.canDrawOverlays(context);
        }
    }

    public static boolean checkFloatPermission(Context context) {
        try {
            // Before API 23 the first matching ROM in the order Huawei, Meizu, Smartisan, Gionee,
            // Oppo, MIUI decides; on 23 and up only Gionee gets a vendor check. Every other case
            // falls to canDrawOverlaysReflective, and any Throwable yields false.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (RomDetector.isGioneeRom()) {
                    return FloatWindowPermissionHelper.checkFloatWindowPermission(context);
                }
            } else {
                if (RomDetector.isHuaweiRom()) {
                    return RomPermissionChecker.checkFloatWindowPermission(context);
                }
                if (RomDetector.isMeizuRom()) {
                    return FlymePermissionChecker.checkFloatWindowPermission(context);
                }
                if (RomDetector.isSmartisanRom()) {
                    return SmartisanPermissionChecker.checkFloatWindowPermission(context);
                }
                if (RomDetector.isGioneeRom()) {
                    return FloatWindowPermissionHelper.checkFloatWindowPermission(context);
                }
                if (RomDetector.isOppoRom()) {
                    return ColorOsPermissionChecker.checkFloatWindowPermission(context);
                }
                if (RomDetector.isMiuiRom()) {
                    return MiuiPermissionChecker.checkFloatWindowPermission(context);
                }

            }
            return canDrawOverlaysReflective(context);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return false;
    }

    public static boolean hasUsageStatsPermission(Context context) {
        // Reports granted when there is no context, the SDK is below 21, AppOpsManager is missing,
        // or no activity handles the usage-access settings intent. Otherwise only MODE_ALLOWED
        // counts, and an exception counts as denied.
        if (context == null) {
            return true;
        }
        try {
            if (Build.VERSION.SDK_INT >= 21) {
                AppOpsManager appOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
                if (appOps == null) {
                    return true;
                }
                if (!hasUsageAccessActivity(context)) {
                    return true;
                }

                int mode = appOps.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS, android.os.Process.myUid(), context.getPackageName());
                return mode == AppOpsManager.MODE_ALLOWED;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    public static boolean isNotificationListenerEnabled(Context context) {
        Set<String> packageNames = NotificationManagerCompat.getEnabledListenerPackages(context);
        // A null or empty set of enabled listener packages means not enabled.
        if (ObjectUtils.isEmpty(packageNames)) {
            return false;
        }
        return packageNames.contains(context.getPackageName());
    }

    public static boolean checkOverlayPermissionForRom(Context context) {
        // Only Oppo and Gionee ROMs get a vendor check; all others report true.
        if (RomDetector.isOppoRom()) {
            return ColorOsPermissionChecker.checkOverlayPermission(context);
        }
        if (RomDetector.isGioneeRom()) {
            return FloatWindowPermissionHelper.checkOverlayPermission(context);
        }
        return true;
    }

    private static boolean canDrawOverlaysReflective(Context context) {
        // MIUI is routed to its own checker before anything else.
        if (RomDetector.isMiuiRom()) {
            return MiuiPermissionChecker.checkFloatWindowPermission(context);
        }
        // Starts as true, so below API 23, or when the reflective call throws, the result stays
        // true.
        Boolean result = true;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            try {
                Class clazz = Settings.class;
                Method canDrawOverlays = clazz.getDeclaredMethod("canDrawOverlays", Context.class);
                result = (Boolean) canDrawOverlays.invoke(null, context);
            }catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    private static boolean hasUsageAccessActivity(Context context) {
        // The intent is null below Lollipop; the only caller reaches here on API 21 and up, where
        // it is always built.
        Intent intent = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP
                ? new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS) : null;
        return context.getPackageManager()
                .queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY).size() > 0;
    }
}

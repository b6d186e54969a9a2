package com.renrefen.baselib.toast.permission.rom.checker;

import android.app.AppOpsManager;
import android.content.Context;
import android.os.Binder;

import java.lang.reflect.Method;

/**
 * Android 6.0 以前各厂商把悬浮窗权限记在 AppOps 的 OP_SYSTEM_ALERT_WINDOW（24）上
 */
public class RomPermissionChecker {

    private static final int OP_SYSTEM_ALERT_WINDOW = 24;

    /**
     * 无法读取 AppOps 时视为没有权限
     */
    public static boolean checkFloatWindowPermission(Context context) {
        try {
            AppOpsManager manager = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
            Method checkOp = AppOpsManager.class.getMethod("checkOp", int.class, int.class, String.class);
            int mode = (Integer) checkOp.invoke(manager, OP_SYSTEM_ALERT_WINDOW, Binder.getCallingUid(), context.getPackageName());
            return mode == AppOpsManager.MODE_ALLOWED;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}

package com.tellelix.tracker.utils.rom;

import android.app.Activity;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

/**
 * 悬浮窗权限检查, 以及去设置页打开权限的 Intent
 */
public class FloatPermissionChecker {
    private final Activity mActivity;

    private FloatPermissionChecker(Activity activity) {
        mActivity = activity;
    }

    /**
     * 系统设置中的开关; 6.0 以下安装即授予
     */
    public boolean check() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(mActivity);
    }

    /**
     * AppOps 中悬浮窗操作是否允许
     */
    public boolean checkOp() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        AppOpsManager appOps = (AppOpsManager) mActivity.getSystemService(Context.APP_OPS_SERVICE);
        int mode = appOps.checkOpNoThrow(AppOpsManager.OPSTR_SYSTEM_ALERT_WINDOW,
                mActivity.getApplicationInfo().uid, mActivity.getPackageName());
        return mode == AppOpsManager.MODE_DEFAULT ? check() : mode == AppOpsManager.MODE_ALLOWED;
    }

    /**
     * 没有可打开的权限设置页时为 null
     */
    public Intent getIntentOrNull() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return null;
        }
        Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                Uri.parse("package:" + mActivity.getPackageName()));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent.resolveActivity(mActivity.getPackageManager()) != null ? intent : null;
    }

    public static class Builder {
        private final Activity mActivity;

        public Builder(Activity activity) {
            mActivity = activity;
        }

        public FloatPermissionChecker build() {
            return new FloatPermissionChecker(mActivity);
        }
    }
}

package com.renrefen.business;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.renrefen.baselib.AppContext;

/**
 * 应用版本信息，取自安装包
 */
public class AppVersion {

    /**
     * 版本号 versionCode，如 "102"
     */
    public static String getVersion() {
        PackageInfo info = getPackageInfo();
        return info == null ? "" : String.valueOf(info.versionCode);
    }

    /**
     * 版本名 versionName，如 "1.0.2"
     */
    public static String getVersionName() {
        PackageInfo info = getPackageInfo();
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    /**
     * 版本名的整数形式：每段补足两位后连接，如 "1.0.2" 为 "010002"
     */
    public static String getFormattedVersion() {
        StringBuilder builder = new StringBuilder();
        for (String part : getVersionName().split("\\.")) {
            if (part.length() == 1) {
                builder.append('0');
            }
            builder.append(part);
        }
        return builder.toString();
    }

    private static PackageInfo getPackageInfo() {
        Context context = AppContext.getContext();
        if (context == null) {
            return null;
        }
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}

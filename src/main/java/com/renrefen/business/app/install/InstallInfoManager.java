package com.renrefen.business.app.install;

import android.content.Context;
import android.content.pm.PackageManager;

import com.renrefen.business.common.prefs.PreferenceStore;

/**
 * 安装信息：首次安装时间（毫秒，文本形式）。上报后 reset，此后为空串。
 */
public class InstallInfoManager {
    private static final String KEY_INSTALL_TIME = "key_install_time";
    private static final InstallInfoManager INSTANCE = new InstallInfoManager();

    public static InstallInfoManager getInstance() {
        return INSTANCE;
    }

    /**
     * 第一次取时记下安装包的首次安装时间；reset 之后返回空串
     */
    public synchronized String getInstallTime(Context context) {
        String time = PreferenceStore.getString(KEY_INSTALL_TIME, null);
        if (time == null) {
            time = String.valueOf(firstInstallTime(context));
            PreferenceStore.putString(KEY_INSTALL_TIME, time);
        }
        return time;
    }

    public synchronized void reset(Context context) {
        PreferenceStore.putString(KEY_INSTALL_TIME, "");
    }

    private static long firstInstallTime(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).firstInstallTime;
        } catch (PackageManager.NameNotFoundException e) {
            return System.currentTimeMillis();
        }
    }
}

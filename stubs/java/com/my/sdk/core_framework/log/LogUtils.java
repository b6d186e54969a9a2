/*
 * Stand-in for the push service SDK's logger (com.my.sdk, served by no registry). It writes to
 * logcat while the push log is enabled (StPushConfig.enablePushLog).
 */
package com.my.sdk.core_framework.log;

import android.util.Log;

public class LogUtils {

    private static final String TAG = "STPush";
    private static boolean enabled = true;

    public static void setEnabled(boolean enabled) {
        LogUtils.enabled = enabled;
    }

    public static void e(Object msg) {
        if (!enabled) {
            return;
        }
        if (msg instanceof Throwable) {
            Log.e(TAG, "", (Throwable) msg);
        } else {
            Log.e(TAG, String.valueOf(msg));
        }
    }
}

package com.ellefen.android.util;

import android.util.Log;

/**
 * Logs a message longer than logcat's line limit in pieces.
 */
public class LogUtil {

    private static final int CHUNK = 3000;

    public static void logLong(String tag, String message) {
        if (message == null) {
            return;
        }
        for (int start = 0; start < message.length(); start += CHUNK) {
            Log.d(tag, message.substring(start, Math.min(message.length(), start + CHUNK)));
        }
    }
}

/*
 * Static logcat wrapper. Every write is dropped unless configure or setDebug has turned logging
 * on, and the short methods log under the shared tag.
 */
package com.cyralin.components.push.util;

import android.util.Log;

/**
 * Simple logger that only writes to logcat while debug logging is enabled.
 */
public class PushLogger {
    public static String tag = "PushLogger";
    private static boolean enabled = false;

    /**
     * Keeps the current tag and only flips the debug switch.
     */
    public static void setDebug(boolean isDebug) {
        configure(tag, isDebug);
    }

    public static void configure(String tag,boolean isDebugMode){
        PushLogger.tag = tag;
        PushLogger.enabled = isDebugMode;
    }

    public static void info(String msg) {
        logInfo(tag, msg);
    }

    /**
     * An explicit tag overrides the shared tag but does not bypass the debug switch.
     */
    public static void logInfo(String tag, String msg) {
        if (enabled) {
            Log.i(tag, msg);
        }
    }

    public static void warn(String msg) {
        logWarn(tag, msg);
    }

    public static void logWarn(String tag, String msg) {
        if (enabled) {
            Log.w(tag, msg);
        }
    }

    public static void error(String msg) {
        logError(tag, msg);
    }

    public static void logError(String tag, String msg) {
        if (enabled) {
            Log.e(tag, msg);
        }
    }
}

package com.tellelix.tracker.utils;

import android.util.Log;

import com.tellelix.tracker.PConfig;

/**
 * 日志: d 和 i 只在调试模式 (PConfig.DEBUG) 输出, e 总是输出
 */
public class LogUtil {

    public static void d(String tag, Object... msgs) {
        if (!PConfig.DEBUG) {
            return;
        }
        StringBuilder sb = new StringBuilder();
        for (Object msg : msgs) {
            sb.append(msg);
        }
        Log.d(tag, sb.toString());
    }

    public static void d(Throwable e) {
        if (PConfig.DEBUG) {
            Log.d("TelleLix", "", e);
        }
    }

    public static void i(String tag, String msg) {
        if (PConfig.DEBUG) {
            Log.i(tag, msg);
        }
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}

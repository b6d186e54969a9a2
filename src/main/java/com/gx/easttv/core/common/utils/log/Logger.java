package com.gx.easttv.core.common.utils.log;

import android.util.Log;

/**
 * 日志工具：消息可以是任意对象，异常会连同堆栈一起输出。
 */
public class Logger {
    private static final String TAG = "Logger";

    public static void d(Object message) {
        print(Log.DEBUG, message);
    }

    public static void debug(Object message) {
        print(Log.DEBUG, message);
    }

    public static void log(Object message) {
        print(Log.DEBUG, message);
    }

    public static void i(Object message) {
        print(Log.INFO, message);
    }

    public static void info(Object message) {
        print(Log.INFO, message);
    }

    private static void print(int priority, Object message) {
        String text = String.valueOf(message);
        if (message instanceof Throwable) {
            text = text + '\n' + Log.getStackTraceString((Throwable) message);
        }
        Log.println(priority, TAG, text);
    }
}

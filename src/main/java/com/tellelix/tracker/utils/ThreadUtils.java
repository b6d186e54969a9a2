package com.tellelix.tracker.utils;

import android.os.Handler;
import android.os.Looper;
import android.webkit.WebView;

/**
 * 主线程 (和 WebView 线程) 上的任务投递
 */
public class ThreadUtils {
    private static final Handler sUiHandler = new Handler(Looper.getMainLooper());

    public static boolean runningOnUiThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    /**
     * 在主线程时立即执行, 否则投递到主线程
     */
    public static void runOnUiThread(Runnable runnable) {
        if (runningOnUiThread()) {
            runnable.run();
        } else {
            sUiHandler.post(runnable);
        }
    }

    public static void postOnUiThread(Runnable runnable) {
        sUiHandler.post(runnable);
    }

    public static void postOnUiThreadDelayed(Runnable runnable, long delayMillis) {
        sUiHandler.postDelayed(runnable, delayMillis);
    }

    public static void cancelTaskOnUiThread(Runnable runnable) {
        sUiHandler.removeCallbacks(runnable);
    }

    /**
     * WebView 只能在 UI 线程使用
     */
    public static void runOnWebViewThread(WebView webView, Runnable runnable) {
        runOnUiThread(runnable);
    }
}

/*
 * Offers a Handler for the main looper and a lazily started shared background HandlerThread.
 * runOnMain and runOnBackground post runnables to them. All background work shares one thread, so
 * posted tasks run one at a time in posting order.
 */
package com.renrefen.baselib.util;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

public class ThreadHelper {
    private final static HandlerThread backgroundThread = new HandlerThread("app_background_thread");

    private final static Handler mainHandler = new Handler(Looper.getMainLooper());

    private static Handler backgroundHandler;

    public static Handler getMainHandler() {
        return mainHandler;
    }

    public static Handler getBackgroundHandler() {
        // Checking twice around the class lock starts the thread only once, because a Thread
        // cannot be started a second time.
        if (backgroundHandler == null) {
            synchronized (ThreadHelper.class) {
                if (backgroundHandler == null) {
                    backgroundThread.start();
                    // HandlerThread.getLooper blocks until the new thread has prepared its looper,
                    // so the Handler is always bound to a live looper.
                    backgroundHandler = new Handler(backgroundThread.getLooper());
                }
            }
        }

        return backgroundHandler;
    }

    public static void runOnMain(Runnable runnable) {
        getMainHandler().post(runnable);
    }

    public static void runOnBackground(Runnable runnable) {
        getBackgroundHandler().post(runnable);
    }

}

package com.tellelix.tracker.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 网络和后台计算共用的线程池, 可由 PConfig 换成接入方的线程池
 */
public class ThreadManager {
    private static volatile ThreadManager sInstance;

    public ExecutorService mNetIOExecutor = Executors.newFixedThreadPool(2);

    private ThreadManager() {
    }

    public static ThreadManager getInstance() {
        if (sInstance == null) {
            synchronized (ThreadManager.class) {
                if (sInstance == null) {
                    sInstance = new ThreadManager();
                }
            }
        }
        return sInstance;
    }

    public void postToMainThread(Runnable runnable) {
        ThreadUtils.postOnUiThread(runnable);
    }

    public void postToMainThread(Runnable runnable, long delayMillis) {
        ThreadUtils.postOnUiThreadDelayed(runnable, delayMillis);
    }

    public void removeCallbackFromMainThread(Runnable runnable) {
        ThreadUtils.cancelTaskOnUiThread(runnable);
    }
}

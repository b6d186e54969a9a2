package com.renrefen.baselib.manager;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 任务调度：execute 与 runInBackground 系列在后台线程池执行，runOnMain 系列与 postDelayed 投递到主线程
 */
public class TaskExecutor {

    private static volatile TaskExecutor instance;

    private final ExecutorService backgroundExecutor = Executors.newCachedThreadPool();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private TaskExecutor() {
    }

    public static TaskExecutor getInstance() {
        if (instance == null) {
            synchronized (TaskExecutor.class) {
                if (instance == null) {
                    instance = new TaskExecutor();
                }
            }
        }
        return instance;
    }

    public void execute(Runnable runnable) {
        backgroundExecutor.execute(runnable);
    }

    public void runInBackground(Runnable runnable) {
        execute(runnable);
    }

    public void runOnBackground(Runnable runnable) {
        execute(runnable);
    }

    public void runOnMain(Runnable runnable) {
        mainHandler.post(runnable);
    }

    public void runOnMainThread(Runnable runnable) {
        runOnMain(runnable);
    }

    public void runOnUiThread(Runnable runnable) {
        runOnMain(runnable);
    }

    public void postDelayed(Runnable runnable, long delayMillis) {
        mainHandler.postDelayed(runnable, delayMillis);
    }

    /**
     * 丢弃还没有执行的主线程任务；已在后台运行的任务不受影响，之后仍可继续投递
     */
    public void cancelAll() {
        mainHandler.removeCallbacksAndMessages(null);
    }

    public void release() {
        cancelAll();
    }
}

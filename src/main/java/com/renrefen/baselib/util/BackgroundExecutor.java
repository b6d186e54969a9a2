package com.renrefen.baselib.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 扫描、清理等耗时任务共用的后台线程池
 */
public class BackgroundExecutor {

    private static final ExecutorService executor = Executors.newCachedThreadPool();

    public static void execute(Runnable runnable) {
        executor.execute(runnable);
    }
}

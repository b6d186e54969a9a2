/*
 * Background looper thread for deferred model work: tasks posted before the looper exists wait in
 * a queue and are handed to the handler once run creates it, and later tasks go straight to the
 * handler.
 */
package com.gx.easttv.core.common.infrastructure.model;

import android.os.Looper;

import com.gx.easttv.core.common.utils.LooperHandler;

import java.util.Queue;
import java.util.concurrent.LinkedBlockingQueue;

/**
 *   用于model的线程
 */
class ModelThread extends Thread {
    private LooperHandler handler;
    private Queue<Runnable> pendingTasks = new LinkedBlockingQueue<>();

    @Override
    public void run() {
        Looper.prepare();
        handler = new LooperHandler();
        for (Runnable runnable : pendingTasks) {
            handler.execute(runnable);
        }
        // Blocks for the thread's lifetime, dispatching posted work.
        Looper.loop();
    }

    // 线程的Looper尚未就绪时先放入队列
    void post(Runnable runnable) {
        if (handler == null) {
            pendingTasks.offer(runnable);
        } else {
            handler.execute(runnable);
        }
    }
}

/*
 * Holds actions until markReadyAndRun is called, then runs them in insertion order; after that,
 * enqueue runs each new action at once on the caller's thread instead of storing it. One shared
 * instance comes from getInstance, and dequeue drops an action still stored.
 */
package com.renrefen.clean.common.task;

import com.renrefen.baselib.util.ObjectUtils;

import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 就绪前暂存待执行的操作，就绪后统一执行；就绪后加入的操作立即执行
 */
public class PendingTaskQueue {
    public interface Action {
        void execute();
    }

    private static PendingTaskQueue instance;

    public static PendingTaskQueue getInstance() {
        if (instance == null) {
            synchronized (PendingTaskQueue.class) {
                if (instance == null) {
                    instance = new PendingTaskQueue();
                }
            }
        }
        return instance;
    }

    private PendingTaskQueue() {
    }

    private AtomicBoolean ready = new AtomicBoolean(false);
    /**
     * Stored actions are never removed after running, so each later markReadyAndRun call runs all
     * of them again.
     */
    private CopyOnWriteArrayList<Action> tasks = new CopyOnWriteArrayList<>();

    private void runAll() {
        if (ObjectUtils.isEmpty(tasks)) return;
        // Iterates a snapshot; an exception from one action stops the rest.
        for (Action task : tasks) {
            runOne(task);
        }
    }

    private void runOne(Action task) {
        if (ObjectUtils.isEmpty(task)) return;
        task.execute();
    }

    public void enqueue(Action task) {
        if (ObjectUtils.isEmpty(task)) return;
        if (ready.get()) {
            runOne(task);
            return;
        }
        tasks.add(task);
    }

    public void markReadyAndRun() {
        ready.set(true);
        runAll();
    }

    public void dequeue(Action task) {
        if (ObjectUtils.isEmpty(tasks) || ObjectUtils.isEmpty(task)) return;
        try {
            tasks.remove(task);
        } catch (Exception ignored) {
        }
    }
}

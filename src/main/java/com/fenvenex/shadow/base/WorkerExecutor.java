package com.fenvenex.shadow.base;

import java.util.concurrent.Executor;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Background executor of the ad layer: queued ShadowTasks run by priority, then in arrival order;
 * plain runnables count as NORMAL.
 */
public class WorkerExecutor implements Executor {

    private final AtomicLong sequence = new AtomicLong();

    private final ThreadPoolExecutor executor = new ThreadPoolExecutor(2, 2, 30, TimeUnit.SECONDS,
            new PriorityBlockingQueue<Runnable>());

    public WorkerExecutor() {
        executor.allowCoreThreadTimeOut(true);
    }

    @Override
    public void execute(Runnable command) {
        executor.execute(new Entry(command, sequence.incrementAndGet()));
    }

    private static class Entry implements Runnable, Comparable<Entry> {
        private final Runnable command;
        private final long order;
        private final Priority priority;

        Entry(Runnable command, long order) {
            this.command = command;
            this.order = order;
            this.priority = command instanceof ShadowTask ? ((ShadowTask) command).getPriority() : Priority.NORMAL;
        }

        @Override
        public void run() {
            try {
                command.run();
            } catch (Exception e) {
                LogUtil.log("shadow", "task failed: " + e);
            }
        }

        @Override
        public int compareTo(Entry other) {
            int byPriority = priority.compareTo(other.priority);
            return byPriority != 0 ? byPriority : Long.compare(order, other.order);
        }
    }
}

/*
 * Queues events for subscriptions and delivers them to subscribers on an executor, with at most
 * one drain task running at a time. enqueue submits a task only when the executorRunning flag is
 * clear. The task polls with a one-second wait and exits once the queue is still empty under the
 * lock.
 */
package com.tellelix.eventbus;

import java.util.logging.Level;

/**
 * Posts events in background.
 */
final class BackgroundPoster implements Poster, Runnable {

    private final PendingPostQueue queue;
    private final EventBus eventBus;

    /**
     * Set under the instance lock, but volatile because the finally block clears it outside that
     * lock.
     */
    private volatile boolean executorRunning;

    BackgroundPoster(EventBus eventBus) {
        this.eventBus = eventBus;
        queue = new PendingPostQueue();
    }

    @Override
    public void enqueue(Subscription subscription, Object event) {
        PendingPost pendingPost = PendingPost.obtainPendingPost(subscription, event);
        synchronized (this) {
            queue.enqueue(pendingPost);
            if (!executorRunning) {
                executorRunning = true;
                eventBus.getExecutorService().execute(this);
            }
        }
    }

    @Override
    public void run() {
        try {
            try {
                while (true) {
                    PendingPost pendingPost = queue.poll(1000);
                    if (pendingPost == null) {
                        // Rechecking under the same lock as enqueue closes a race. Without it, an
                        // event added after the timed poll returned null but before the flag was
                        // cleared would sit undelivered with no task running.
                        synchronized (this) {
                            // Check again, this time in synchronized
                            pendingPost = queue.poll();
                            if (pendingPost == null) {
                                executorRunning = false;
                                return;
                            }
                        }
                    }
                    eventBus.invokeSubscriber(pendingPost);
                }
            } catch (Throwable e) {
                // After the log, the finally block clears the flag, so the next enqueue starts a
                // fresh task.
                eventBus.getLogger().log(Level.WARNING, Thread.currentThread().getName() + " was interruppted", e);
            }
        } finally {
        	executorRunning = false;
        }
    }
}

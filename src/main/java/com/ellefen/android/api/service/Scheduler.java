package com.ellefen.android.api.service;

/**
 * Runs registered workers on the app's background and foreground changes.
 */
public interface Scheduler {
    void schedule(Worker worker);

    boolean isReady();
}

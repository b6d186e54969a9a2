package com.ellefen.android.api.service;

/**
 * Work started when the app goes to the background and cancelled when it returns.
 */
public interface Worker {
    void run();

    void cancel();
}

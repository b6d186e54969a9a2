package com.ellefen.android.api.strategy.listener;

/**
 * Receives the outcome of a strategy config request: info gets the failure message, error the
 * response body.
 */
public interface Logger {
    void info(String message);

    void error(String resp);
}

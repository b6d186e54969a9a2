package com.fenvenex.shadow.mediation.api;

/**
 * Makes a fresh splash source of one ad platform for each load.
 */
public interface SourceFactory {
    SplashSource create();
}

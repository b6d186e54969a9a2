package com.fenvenex.shadow.mediation.config;

/**
 * When and how the splash is shown.
 */
public interface SplashPolicy {
}

package com.fenvenex.shadow.mediation.service;

/**
 * Records the mediation's statistics.
 */
public interface StatsRecorder {
}

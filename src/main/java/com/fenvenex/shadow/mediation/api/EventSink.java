package com.fenvenex.shadow.mediation.api;

/**
 * Receives the mediation's ad events.
 */
public interface EventSink {
}

package com.fenvenex.shadow.mediation.api;

/**
 * The host's ad settings handed to the mediation in its dependency container.
 */
public interface AdConfig {
}

package com.fenvenex.shadow.mediation.service;

/**
 * Where the mediation keeps what it caches.
 */
public interface CacheStore {
}

package com.fenvenex.shadow.mediation.service;

public class DefaultCacheStore implements CacheStore {
}

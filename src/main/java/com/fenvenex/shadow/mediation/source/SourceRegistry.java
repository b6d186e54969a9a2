package com.fenvenex.shadow.mediation.source;

import android.util.SparseArray;

import com.fenvenex.shadow.mediation.api.SourceFactory;

/**
 * The splash source factory of each ad platform, by source id.
 */
public class SourceRegistry {
    private final SparseArray<SourceFactory> factories = new SparseArray<>();

    public synchronized void register(int sourceId, SourceFactory factory) {
        factories.put(sourceId, factory);
    }

    public synchronized SourceFactory get(int sourceId) {
        return factories.get(sourceId);
    }
}

package com.fenvenex.shadow.mediation.source;

import android.util.SparseArray;

import com.fenvenex.shadow.mediation.api.AdLoader;
import com.fenvenex.shadow.mediation.api.MediationAd;

/**
 * The ad loader of each ad type.
 */
public class LoaderRegistry {
    private final SparseArray<AdLoader<? extends MediationAd>> loaders = new SparseArray<>();

    public synchronized void register(int type, AdLoader<? extends MediationAd> loader) {
        loaders.put(type, loader);
    }

    @SuppressWarnings("unchecked")
    public synchronized <T extends MediationAd> AdLoader<T> get(int type) {
        return (AdLoader<T>) loaders.get(type);
    }
}

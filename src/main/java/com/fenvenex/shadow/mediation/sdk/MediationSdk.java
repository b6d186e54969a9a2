package com.fenvenex.shadow.mediation.sdk;

import com.fenvenex.shadow.mediation.SplashAd;
import com.fenvenex.shadow.mediation.api.AdLoader;
import com.fenvenex.shadow.mediation.api.LoadListener;
import com.fenvenex.shadow.mediation.api.MediationAd;
import com.fenvenex.shadow.mediation.api.SourceFactory;
import com.fenvenex.shadow.mediation.source.CacheSixItem;
import com.fenvenex.shadow.mediation.source.CacheTwoItem;
import com.fenvenex.shadow.mediation.source.LoadTrace;
import com.fenvenex.shadow.mediation.source.SplashItem;

/**
 * The mediation as the host sees it: ad sources are registered here, and ads loaded by placement.
 */
public interface MediationSdk {
    void registerLoader(int planId, AdLoader<? extends MediationAd> loader);

    void registerSource(int sourceId, SourceFactory record);

    void loadSplash(String placementId, boolean cacheFirst, LoadTrace trace, LoadListener<SplashItem> listener);

    /**
     * Loads a reward video.
     */
    void loadCacheTwo(String placementId, boolean cacheFirst, LoadTrace trace, LoadListener<CacheTwoItem> listener);

    /**
     * Loads a native material.
     */
    void loadCacheSix(String placementId, boolean cacheFirst, LoadTrace trace, LoadListener<CacheSixItem> listener);

    SplashAd createSplashAd(String placementId);
}

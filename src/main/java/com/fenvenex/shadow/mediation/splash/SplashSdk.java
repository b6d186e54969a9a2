/*
 * Sets up the shared base context from the dependency container, then the SplashManager singleton,
 * and forwards registration, load and splash creation calls to that manager. ShadowContext.init
 * must run before SplashManager.init, because the manager's constructor reads ShadowContext.get().
 * The three load methods pass the caller's cacheFirst as the manager's autoRefresh argument and
 * always pass true as its force flag.
 */
package com.fenvenex.shadow.mediation.splash;

import android.app.Application;

import com.fenvenex.shadow.base.ShadowContext;
import com.fenvenex.shadow.base.UrlProvider;
import com.fenvenex.shadow.base.WorkerExecutor;
import com.fenvenex.shadow.mediation.MediationConfig;
import com.fenvenex.shadow.mediation.SplashAd;
import com.fenvenex.shadow.mediation.api.AdLoader;
import com.fenvenex.shadow.mediation.api.LoadListener;
import com.fenvenex.shadow.mediation.api.MediationAd;
import com.fenvenex.shadow.mediation.api.SourceFactory;
import com.fenvenex.shadow.mediation.sdk.MediationSdk;
import com.fenvenex.shadow.mediation.source.CacheSixItem;
import com.fenvenex.shadow.mediation.source.CacheTwoItem;
import com.fenvenex.shadow.mediation.source.LoadTrace;
import com.fenvenex.shadow.mediation.source.SplashItem;

/**
 * SplashSdk initializes the base layer and the {@link SplashManager}, and forwards
 * registration and load calls to the manager.
 */
public class SplashSdk implements MediationSdk {
    private SplashManager manager;

    /**
     * Initializes the base layer and the manager.
     *
     * @param dependency the dependency container
     */
    public SplashSdk(MediationConfig dependency) {
        Application application = dependency.getApplication();
        WorkerExecutor workerExecutor = dependency.getWorkerExecutor();
        com.fenvenex.shadow.base.InfoProvider infoProvider = dependency.getInfoProvider();
        UrlProvider serverUrls = dependency.getUrlProvider();
        // Without a UrlProvider from the container, the fixed endpoints in ServerUrls are used.
        if (serverUrls == null) {
            serverUrls = new ServerUrls();
        }
        ShadowContext.init(application, workerExecutor, infoProvider, serverUrls,
                dependency.getExtraConfig(), dependency.getSettings(), dependency.getOptions());
        // SplashManager.init returns early once it has run. A second SplashSdk therefore gets the
        // manager built by the first, with the first container's ad config.
        SplashManager.init(dependency);
        manager = SplashManager.getInstance();
        com.fenvenex.xm.core.XmInitializer.init();
    }

    @Override
    public void registerLoader(int planId, AdLoader<? extends MediationAd> loader) {
        manager.registerLoader(planId, loader);
    }

    @Override
    public void registerSource(int sourceId, SourceFactory record) {
        manager.registerSource(sourceId, record);
    }

    @Override
    public void loadSplash(String placementId, boolean cacheFirst, LoadTrace trace, LoadListener<SplashItem> listener) {
        // Force is always true here, so callers of this SDK cannot load without it.
        manager.loadSplash(placementId, cacheFirst, true, trace, listener);
    }

    @Override
    public void loadCacheTwo(String placementId, boolean cacheFirst, LoadTrace trace, LoadListener<CacheTwoItem> listener) {
        manager.loadCacheTwo(placementId, cacheFirst, true, trace, listener);
    }

    @Override
    public void loadCacheSix(String placementId, boolean cacheFirst, LoadTrace trace, LoadListener<CacheSixItem> listener) {
        manager.loadCacheSix(placementId, cacheFirst, true, trace, listener);
    }

    @Override
    public SplashAd createSplashAd(String placementId) {
        return manager.createSplashAd(placementId);
    }
}

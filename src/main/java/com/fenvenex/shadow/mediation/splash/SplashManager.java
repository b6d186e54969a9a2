package com.fenvenex.shadow.mediation.splash;

import com.fenvenex.shadow.base.ShadowContext;
import com.fenvenex.shadow.mediation.MediationConfig;
import com.fenvenex.shadow.mediation.SplashAd;
import com.fenvenex.shadow.mediation.api.AdConfig;
import com.fenvenex.shadow.mediation.api.AdLoader;
import com.fenvenex.shadow.mediation.api.EventSink;
import com.fenvenex.shadow.mediation.api.LoadListener;
import com.fenvenex.shadow.mediation.api.MediationAd;
import com.fenvenex.shadow.mediation.api.SourceFactory;
import com.fenvenex.shadow.mediation.api.SplashSource;
import com.fenvenex.shadow.mediation.config.ConfigManager;
import com.fenvenex.shadow.mediation.config.DefaultSplashPolicy;
import com.fenvenex.shadow.mediation.config.SplashPolicy;
import com.fenvenex.shadow.mediation.service.CacheStore;
import com.fenvenex.shadow.mediation.service.DefaultCacheStore;
import com.fenvenex.shadow.mediation.service.DefaultEventSink;
import com.fenvenex.shadow.mediation.service.DefaultStatsRecorder;
import com.fenvenex.shadow.mediation.service.StatsRecorder;
import com.fenvenex.shadow.mediation.source.AdStore;
import com.fenvenex.shadow.mediation.source.CacheSixItem;
import com.fenvenex.shadow.mediation.source.CacheTwoItem;
import com.fenvenex.shadow.mediation.source.LoadTrace;
import com.fenvenex.shadow.mediation.source.LoaderRegistry;
import com.fenvenex.shadow.mediation.source.SourceRegistry;
import com.fenvenex.shadow.mediation.source.SplashItem;
import com.fenvenex.shadow.mediation.source.StoreFiveItem;
import com.fenvenex.shadow.mediation.source.StoreFourItem;

/**
 * SplashManager holds the source and loader registries, the per-type ad stores and the shared
 * services created from the dependency container.
 */
public class SplashManager {
    /**
     * Once set, this flag is never cleared, so only the first init call builds the instance and
     * its config is the one that sticks.
     */
    private static boolean initialized = false;
    private final AdConfig adConfig;
    private final SourceRegistry sourceRegistry;
    private final DefaultSplashPolicy splashPolicy;
    private final LoaderRegistry loaderRegistry;
    private final DefaultCacheStore cacheStore;
    private final DefaultEventSink eventSink;
    private final DefaultStatsRecorder statsRecorder;
    private final AdStore<CacheTwoItem> cacheTwoStore;
    private final AdStore<SplashItem> splashStore;
    private final AdStore<StoreFourItem> storeFour;
    private final AdStore<StoreFiveItem> storeFive;
    private final AdStore<CacheSixItem> cacheSixStore;
    private static SplashManager instance;

    private SplashManager(MediationConfig dependency) {
        // The number given to each store matches the ad type set on the trace by the load method
        // that uses it: 1 for splash, 2, 6, and also 4 and 5, which have no load method here.
        cacheTwoStore = new AdStore<>(2);
        splashStore = new AdStore<>(1);
        storeFour = new AdStore<>(4);
        storeFive = new AdStore<>(5);
        cacheSixStore = new AdStore<>(6);

        adConfig = dependency.getAdConfig();
        sourceRegistry = new SourceRegistry();
        splashPolicy = new DefaultSplashPolicy();
        loaderRegistry = new LoaderRegistry();
        cacheStore = new DefaultCacheStore();
        eventSink = new DefaultEventSink();
        statsRecorder = new DefaultStatsRecorder();
        // The preload runs only when the shared context reports enabled, but refresh always runs.
        // ShadowContext must already be initialized before this constructor is reached.
        if (ShadowContext.get().isEnabled()) {
            ConfigManager.getInstance().preload();
        }
        ConfigManager.getInstance().refresh();
    }

    /**
     * Initializes the singleton instance. Idempotent.
     *
     * @param dependency the dependency container
     */
    public static void init(MediationConfig dependency) {
        // Any call after the first returns here, so a later container with different config is
        // ignored.
        if (initialized) {
            return;
        }

        initialized = true;
        instance = new SplashManager(dependency);
    }

    /**
     * Returns the initialized singleton.
     *
     * @return the {@link SplashManager} instance
     */
    public static SplashManager getInstance() {
        // This is null until init has run, so callers such as SplashAdLoader depend on SplashSdk
        // having been constructed first.
        return instance;
    }

    /**
     * Returns the loader registered for the given type.
     *
     * @param type loader type
     * @return registered loader
     */
    public <T extends MediationAd> AdLoader<T> getLoader(int type) {
        return loaderRegistry.get(type);
    }

    /**
     * Returns the ad config taken from the dependency container.
     *
     * @return ad config
     */
    public AdConfig getAdConfig() {
        return adConfig;
    }

    /**
     * Returns the event sink.
     *
     * @return event sink
     */
    public EventSink getEventSink() {
        return eventSink;
    }

    /**
     * Returns the cache store.
     *
     * @return cache store
     */
    public CacheStore getCacheStore() {
        return cacheStore;
    }

    /**
     * Returns the splash policy.
     *
     * @return splash policy
     */
    public SplashPolicy getSplashPolicy() {
        return splashPolicy;
    }

    /**
     * Returns the statistics recorder.
     *
     * @return stats recorder
     */
    public StatsRecorder getStatsRecorder() {
        return statsRecorder;
    }

    /**
     * Returns a source created by the factory registered for the given id.
     *
     * @param sourceId source id
     * @return created source, or {@code null} if none is registered
     */
    public SplashSource getSource(int sourceId) {
        // A new source is created on every call, so each load attempt gets its own instance that
        // it can destroy on its own.
        SourceFactory registration = sourceRegistry.get(sourceId);
        if (registration != null) {
            // A registered factory is asked for a fresh source here.
            return registration.create();
        }
        return null;
    }

    /**
     * Registers an ad loader.
     *
     * @param planId loader type
     * @param loader loader implementation
     */
    public void registerLoader(int planId, AdLoader<? extends MediationAd> loader) {
        loaderRegistry.register(planId, loader);
    }

    /**
     * Registers a source factory.
     *
     * @param sourceId source id
     * @param record   source factory
     */
    public void registerSource(int sourceId, SourceFactory record) {
        sourceRegistry.register(sourceId, record);
    }

    /**
     * Loads an ad of type 1.
     *
     * @param placementId placementId
     * @param autoRefresh flag passed to the store
     * @param force       flag passed to the store
     * @param trace       trace info
     * @param listener    callback
     */
    public void loadSplash(String placementId, boolean autoRefresh, boolean force, LoadTrace trace, LoadListener<SplashItem> listener) {
        // The shared trace is stamped with the ad type before the load, so the store and the
        // reports see type 1.
        trace.setAdType(1);
        splashStore.get(placementId).load(autoRefresh, force, trace, listener);
    }

    /**
     * Loads an ad of type 2.
     *
     * @param placementId placementId
     * @param autoRefresh flag passed to the store
     * @param force       flag passed to the store
     * @param trace       trace info
     * @param listener    callback
     */
    public void loadCacheTwo(String placementId, boolean autoRefresh, boolean force, LoadTrace trace, LoadListener<CacheTwoItem> listener) {
        // The trace is stamped with type 2 to match cacheTwoStore.
        trace.setAdType(2);
        cacheTwoStore.get(placementId).load(autoRefresh, force, trace, listener);
    }

    /**
     * Loads an ad of type 6.
     *
     * @param placementId placementId
     * @param autoRefresh flag passed to the store
     * @param force       flag passed to the store
     * @param trace       trace info
     * @param listener    callback
     */
    public void loadCacheSix(String placementId, boolean autoRefresh, boolean force, LoadTrace trace, LoadListener<CacheSixItem> listener) {
        // The trace is stamped with type 6 to match cacheSixStore.
        trace.setAdType(6);
        cacheSixStore.get(placementId).load(autoRefresh, force, trace, listener);
    }

    /**
     * Creates a splash ad proxy.
     *
     * @param placementId placementId
     * @return a splash ad proxy bound to the placement
     */
    public SplashAd createSplashAd(String placementId) {
        // Each call returns an independent proxy with its own loader state.
        return new SplashProxy(placementId);
    }
}

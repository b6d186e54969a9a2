package com.fenvenex.shadow.base;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.fenvenex.shadow.app.AppStateTracker;
import com.fenvenex.shadow.mediation.common.ExtProvider;
import com.mooc.network.request.StringRequest;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Shared state of the ad layer, set once at start from the dependency container.
 */
public class ShadowContext implements ShadowProvider {

    private static volatile ShadowContext instance;

    private final Application application;
    private final WorkerExecutor workerExecutor;
    private final InfoProvider infoProvider;
    private final UrlProvider urlProvider;
    private final Map<String, String> settings;
    private final boolean enabled;
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * One batch per process start; every ad request of this run carries it.
     */
    private final String batchId = UUID.randomUUID().toString();

    private ShadowContext(Application application, WorkerExecutor workerExecutor, InfoProvider infoProvider,
                          UrlProvider urlProvider, Map<String, String> settings, boolean enabled) {
        this.application = application;
        this.workerExecutor = workerExecutor;
        this.infoProvider = infoProvider;
        this.urlProvider = urlProvider;
        this.settings = settings;
        this.enabled = enabled;
    }

    /**
     * @param extraConfig the "ext" value sent with the strategy config request
     * @param settings    common parameters sent with every request of the ad layer
     * @param options     whether ads are enabled at start (ads are preloaded only then)
     */
    public static synchronized void init(Application application, WorkerExecutor workerExecutor, InfoProvider infoProvider,
                                         UrlProvider urlProvider, String extraConfig, Map<String, String> settings,
                                         boolean options) {
        instance = new ShadowContext(application, workerExecutor, infoProvider, urlProvider,
                settings == null ? new HashMap<String, String>() : settings, options);
        ExtProvider.getInstance().setExt(extraConfig);
        AppStateTracker.init(application);
    }

    public static ShadowContext get() {
        return instance;
    }

    public Handler getHandler() {
        return handler;
    }

    public String getBatchId() {
        return batchId;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public UrlProvider getUrlProvider() {
        return urlProvider;
    }

    @Override
    public Context getContext() {
        return application;
    }

    @Override
    public String getConfigUrl() {
        return urlProvider.externalConfigUrl();
    }

    @Override
    public boolean isValidUrl(String url) {
        return !TextUtils.isEmpty(url) && (url.startsWith("http://") || url.startsWith("https://"));
    }

    @Override
    public Map<String, String> getCommonParams() {
        return new HashMap<>(settings);
    }

    @Override
    public String safeValue(String value) {
        return value == null ? "" : value;
    }

    @Override
    public InfoProvider getDeviceInfo() {
        return infoProvider;
    }

    /**
     * No request encryption is configured, so parameters and bodies travel as they are.
     */
    @Override
    public RequestSecurity getSecurity() {
        return null;
    }

    /**
     * The request runs on the worker executor; its answer is delivered on the main thread.
     */
    @Override
    public void enqueueRequest(final StringRequest request) {
        workerExecutor.execute(new Runnable() {
            @Override
            public void run() {
                request.execute(handler);
            }
        });
    }

    @Override
    public void submit(ShadowTask task) {
        workerExecutor.execute(task);
    }
}

package com.xm.xmcommon;

import android.app.Application;

import com.xm.xmcommon.core.AppContext;

/**
 * Set up once, from the application's onCreate: keeps the host's config and the application
 * context. A second init is ignored.
 */
public class XmCommonSdk {
    private static volatile XmCommonSdk instance;
    private CommonConfig config;
    private boolean initialized;

    public static XmCommonSdk getInstance() {
        if (instance == null) {
            synchronized (XmCommonSdk.class) {
                if (instance == null) {
                    instance = new XmCommonSdk();
                }
            }
        }
        return instance;
    }

    public synchronized void init(Application application, CommonConfig config) {
        if (initialized) return;
        initialized = true;
        AppContext.setContext(application.getApplicationContext());
        this.config = config;
    }

    /**
     * The config given to init, or null before init.
     */
    public CommonConfig getConfig() {
        return config;
    }
}

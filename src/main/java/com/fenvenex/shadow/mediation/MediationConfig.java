package com.fenvenex.shadow.mediation;

import android.app.Application;

import com.fenvenex.shadow.base.InfoProvider;
import com.fenvenex.shadow.base.UrlProvider;
import com.fenvenex.shadow.base.WorkerExecutor;
import com.fenvenex.shadow.mediation.api.AdConfig;

import java.util.Map;

/**
 * The dependency container that the host hands to the mediation at start.
 */
public interface MediationConfig {
    Application getApplication();

    WorkerExecutor getWorkerExecutor();

    InfoProvider getInfoProvider();

    /**
     * @return the server endpoints, or null for the built-in ones
     */
    UrlProvider getUrlProvider();

    /**
     * @return the "ext" value sent with the strategy config request
     */
    String getExtraConfig();

    /**
     * @return the common parameters of every request of the ad layer
     */
    Map<String, String> getSettings();

    /**
     * @return whether ads are enabled at start
     */
    boolean getOptions();

    AdConfig getAdConfig();
}

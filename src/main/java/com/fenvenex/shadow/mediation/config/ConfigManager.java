package com.fenvenex.shadow.mediation.config;

import com.ellefen.android.api.dispatch.Callback;
import com.ellefen.android.config.manager.ConfigPollScheduler;
import com.fenvenex.shadow.base.LogUtil;

/**
 * Drives the strategy config poll for the mediation, which reads each placement from the config
 * as it loads (PlacementConfigs).
 */
public class ConfigManager implements Callback {

    private static final ConfigManager instance = new ConfigManager();

    public static ConfigManager getInstance() {
        return instance;
    }

    /**
     * Fetches the strategy config now; the poll re-arms itself.
     */
    public void preload() {
        ConfigPollScheduler.getInstance().fetchConfig();
    }

    /**
     * Arms the next poll of the strategy config.
     */
    public void refresh() {
        ConfigPollScheduler.getInstance().schedulePoll();
    }

    @Override
    public void onComplete() {
        LogUtil.log("shadow", "strategy config fetch done");
    }
}

package com.ellefen.android.api.config.manager;

import com.ellefen.android.api.strategy.model.StrategyInfo;

/**
 * The ad strategy config fetched from the server, one strategy per ad type.
 */
public interface ConfigManager {
    void fetchConfig();

    StrategyInfo getConfig(int adType);

    boolean isHighestPriority();
}

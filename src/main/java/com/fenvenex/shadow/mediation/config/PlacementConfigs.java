package com.fenvenex.shadow.mediation.config;

import com.ellefen.android.api.strategy.model.StrategyInfo;
import com.ellefen.android.impl.ServiceLocator;

/**
 * Looks a placement up in the strategy config of its ad type.
 */
public class PlacementConfigs {

    /**
     * @param adType   the ad type in the strategy config (3: splash)
     * @param fallback what to use when the strategy does not list the placement; null gives a
     *                 disabled placement
     */
    public static PlacementConfig get(String placementId, int adType, PlacementConfig fallback) {
        StrategyInfo strategy = ServiceLocator.get(com.ellefen.android.api.config.manager.ConfigManager.class)
                .getConfig(adType);
        PlacementConfig config = strategy == null ? null : strategy.getPlacement(placementId);
        if (config != null) {
            return config;
        }
        return fallback != null ? fallback : PlacementConfig.DISABLED;
    }
}

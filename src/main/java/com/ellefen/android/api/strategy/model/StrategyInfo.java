package com.ellefen.android.api.strategy.model;

import com.fenvenex.shadow.mediation.config.PlacementConfig;

/**
 * The strategy of one ad type: the placements of that type and the platforms each one asks.
 */
public interface StrategyInfo {
    /**
     * @return the placement's config, or null when the strategy does not list it
     */
    PlacementConfig getPlacement(String placementId);
}

package com.ellefen.android.impl.strategy.model;

import com.ellefen.android.api.strategy.model.StrategyInfo;
import com.fenvenex.shadow.mediation.config.PlacementConfig;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * One entry of the config's "configs" array: {"type": 3, "placements": [{"id": "...",
 * "platforms": [...]}]}.
 */
public class AdPolicy implements StrategyInfo {

    public int type;

    private final Map<String, PlacementConfig> placements = new HashMap<>();

    /**
     * @param isOpenSwitch the config's "onoff"; when off, every placement is disabled
     */
    public static AdPolicy parse(String json, boolean isOpenSwitch) {
        try {
            JSONObject object = new JSONObject(json);
            AdPolicy policy = new AdPolicy();
            policy.type = object.getInt("type");
            JSONArray list = object.optJSONArray("placements");
            int length = list == null ? 0 : list.length();
            for (int i = 0; i < length; i++) {
                JSONObject placement = list.getJSONObject(i);
                policy.placements.put(placement.getString("id"), PlacementConfig.parse(placement, isOpenSwitch));
            }
            return policy;
        } catch (JSONException e) {
            // The caller's parse catches this and keeps what it had put before.
            throw new IllegalArgumentException("bad ad policy: " + json, e);
        }
    }

    @Override
    public PlacementConfig getPlacement(String placementId) {
        return placements.get(placementId);
    }
}

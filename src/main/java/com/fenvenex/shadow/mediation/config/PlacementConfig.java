package com.fenvenex.shadow.mediation.config;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The platforms asked, in order, for one placement.
 */
public class PlacementConfig {

    /**
     * A placement that the strategy does not list: no ad is requested for it.
     */
    public static final PlacementConfig DISABLED = new PlacementConfig(false, Collections.<PlatformConfig>emptyList());

    private final boolean enabled;

    private final List<PlatformConfig> platforms;

    public PlacementConfig(boolean enabled, List<PlatformConfig> platforms) {
        this.enabled = enabled;
        this.platforms = platforms;
    }

    /**
     * {"id": "...", "platforms": [...]}; enabled follows the config's switch.
     */
    public static PlacementConfig parse(JSONObject object, boolean enabled) {
        List<PlatformConfig> platforms = new ArrayList<>();
        JSONArray list = object.optJSONArray("platforms");
        int length = list == null ? 0 : list.length();
        for (int i = 0; i < length; i++) {
            JSONObject platform = list.optJSONObject(i);
            if (platform != null) {
                platforms.add(PlatformConfig.parse(platform));
            }
        }
        return new PlacementConfig(enabled, Collections.unmodifiableList(platforms));
    }

    public boolean isEnabled() {
        return enabled;
    }

    public List<PlatformConfig> getPlatforms() {
        return platforms;
    }
}

package com.fenvenex.shadow.mediation.config;

import org.json.JSONObject;

/**
 * One ad platform asked for a placement: which registered source serves it and with which ids.
 */
public class PlatformConfig {
    public int sourceId;
    public String platform;
    public int adType;
    public int renderType;
    public int priority;
    public String appId;
    public String positionId;

    /**
     * {"sourceId": 1, "platform": "...", "adType": 1, "renderType": 1, "priority": 1, "appId":
     * "...", "positionId": "..."}
     */
    public static PlatformConfig parse(JSONObject object) {
        PlatformConfig config = new PlatformConfig();
        config.sourceId = object.optInt("sourceId");
        config.platform = object.optString("platform");
        config.adType = object.optInt("adType");
        config.renderType = object.optInt("renderType");
        config.priority = object.optInt("priority");
        config.appId = object.optString("appId");
        config.positionId = object.optString("positionId");
        return config;
    }
}

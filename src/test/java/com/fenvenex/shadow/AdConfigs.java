package com.fenvenex.shadow;

/**
 * Strategy configs for the ad tests: each placement served by one platform.
 */
public final class AdConfigs {

    public static String placement(String id, int sourceId, String positionId) {
        return "{\"id\":\"" + id + "\",\"platforms\":[{\"sourceId\":" + sourceId + ",\"platform\":\"standin\","
                + "\"positionId\":\"" + positionId + "\"}]}";
    }

    /** A config with the given placements of ad type 3 (splash), 2 (reward video) and 6 (material). */
    public static String config(String splash, String reward, String material) {
        return "{\"onoff\":true,\"configPollingInterval\":600,\"priorities\":[],\"configs\":["
                + "{\"type\":3,\"placements\":[" + splash + "]},"
                + "{\"type\":2,\"placements\":[" + reward + "]},"
                + "{\"type\":6,\"placements\":[" + material + "]}]}";
    }

    private AdConfigs() {
    }
}

package com.xm.xmcommon;

import java.util.HashMap;
import java.util.Map;

/**
 * The parameter map that other SDKs (the tracker) take as their common params.
 */
public class XmCommonParams {

    /**
     * A new HashMap on each call, of the common and device values (no app list), so callers may
     * add to it.
     */
    public static Map<String, String> getParamMap() {
        HashMap<String, String> params = new HashMap<>(CommonConfig.getCommonParams());
        params.putAll(CommonConfig.getDeviceInfo());
        return params;
    }
}

package com.fenvenex.shadow.mediation.source;

import java.util.UUID;

/**
 * Ties together the requests and reports of one load.
 */
public class LoadTrace {
    private final String traceId = UUID.randomUUID().toString();
    /**
     * The type of the store the load goes through.
     */
    private int adType;

    public String getTraceId() {
        return traceId;
    }

    public void setAdType(int adType) {
        this.adType = adType;
    }
}

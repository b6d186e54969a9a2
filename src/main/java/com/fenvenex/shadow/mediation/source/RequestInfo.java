package com.fenvenex.shadow.mediation.source;

/**
 * One request to one ad platform and its outcome, as reported.
 */
public class RequestInfo {
    public String batchId;
    public String platform;
    public int adType;
    public int renderType;
    public int priority;
    public String traceId;
    public long startTime;
    public long endTime;
    /**
     * 1-based position of the platform in the placement's list.
     */
    public int order;
    public String placementId;
    public int sourceId;
    public String appId;
    public String positionId;
    /**
     * 1: an ad came back, 0: the request failed.
     */
    public int success;
    public int errorCode;
    public String errorMessage;
}

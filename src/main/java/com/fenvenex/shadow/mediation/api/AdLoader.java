package com.fenvenex.shadow.mediation.api;

import com.fenvenex.shadow.mediation.source.RequestInfo;

/**
 * Loads ads of one type from an ad source, one request per platform of a placement.
 */
public interface AdLoader<T extends MediationAd> {
    void load(RequestInfo request, LoadListener<T> listener);
}

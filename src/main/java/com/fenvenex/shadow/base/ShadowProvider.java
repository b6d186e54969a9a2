package com.fenvenex.shadow.base;

import android.content.Context;

import com.mooc.network.request.StringRequest;

import java.util.Map;

/**
 * What the ad layer's modules get from the host: context, endpoints, request parameters, the
 * request queue and the worker executor.
 */
public interface ShadowProvider {
    Context getContext();

    String getConfigUrl();

    boolean isValidUrl(String url);

    Map<String, String> getCommonParams();

    String safeValue(String value);

    InfoProvider getDeviceInfo();

    RequestSecurity getSecurity();

    void enqueueRequest(StringRequest request);

    void submit(ShadowTask task);
}

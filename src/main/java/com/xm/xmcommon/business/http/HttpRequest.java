package com.xm.xmcommon.business.http;

import java.util.Map;

/**
 * One request as RequestBuilder made it; HttpRequester sends it.
 */
public class HttpRequest {
    private final String url;
    private final String method;
    private final Map<String, String> params;
    private final Map<String, String> headers;
    private final int retry;
    private final String signKey;
    private final String signValue;
    private final boolean encrypt;

    public HttpRequest(String url, String method, Map<String, String> params, Map<String, String> headers,
                       int retry, String signKey, String signValue, boolean encrypt) {
        this.url = url;
        this.method = method;
        this.params = params;
        this.headers = headers;
        this.retry = retry;
        this.signKey = signKey;
        this.signValue = signValue;
        this.encrypt = encrypt;
    }

    String getUrl() {
        return url;
    }

    String getMethod() {
        return method;
    }

    Map<String, String> getParams() {
        return params;
    }

    Map<String, String> getHeaders() {
        return headers;
    }

    int getRetry() {
        return retry;
    }

    String getSignKey() {
        return signKey;
    }

    String getSignValue() {
        return signValue;
    }

    boolean isEncrypt() {
        return encrypt;
    }
}

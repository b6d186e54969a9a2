package com.xm.xmcommon.business.http.request;

import com.xm.xmcommon.business.http.HttpRequest;

import java.util.HashMap;
import java.util.Map;

/**
 * Builds an HttpRequest. The method is "get" unless set; the params and headers maps are copied
 * at build(), so values put into them before build() are sent.
 */
public class RequestBuilder {
    private String url;
    private String method = "get";
    private Map<String, String> params;
    private Map<String, String> headers;
    private int retry;
    private String signKey;
    private String signValue;
    private boolean encrypt;

    public RequestBuilder url(String url) {
        this.url = url;
        return this;
    }

    public RequestBuilder method(String method) {
        this.method = method;
        return this;
    }

    public RequestBuilder post() {
        return method("post");
    }

    public RequestBuilder params(Map<String, String> params) {
        this.params = params;
        return this;
    }

    public RequestBuilder headers(Map<String, String> headers) {
        this.headers = headers;
        return this;
    }

    /**
     * @param retry 失败后再试的次数（连接失败或 5xx）
     */
    public RequestBuilder retry(int retry) {
        this.retry = retry;
        return this;
    }

    /**
     * @param signKey 携带签名的参数名
     */
    public RequestBuilder signKey(String signKey) {
        this.signKey = signKey;
        return this;
    }

    /**
     * @param signValue 参与签名的密钥
     */
    public RequestBuilder signValue(String signValue) {
        this.signValue = signValue;
        return this;
    }

    /**
     * 参数加密后放在 data 字段中发送
     */
    public RequestBuilder encrypt() {
        this.encrypt = true;
        return this;
    }

    public HttpRequest build() {
        Map<String, String> paramsCopy = params == null ? new HashMap<String, String>() : new HashMap<>(params);
        Map<String, String> headersCopy = headers == null ? new HashMap<String, String>() : new HashMap<>(headers);
        return new HttpRequest(url, method, paramsCopy, headersCopy, retry, signKey, signValue, encrypt);
    }
}

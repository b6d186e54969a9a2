package com.renrefen.baselib.http;

import java.util.Map;

/**
 * Network client contract. Calls return at once and report through the callback. The signed
 * variants differ only in whether a sign key is attached and whether common parameters are merged
 * in.
 */
public interface HttpClient {

    /**
     * 发起请求
     *
     * @param url
     * @param method      请求方式
     * @param callback 回调
     */
    void request(String url, String method, TypedCallback callback);

    /**
     * 带签名的 post 请求，不加公共参数
     *
     * @param url
     * @param callback 回调
     */
    void request(String url, Map<String, String> params, TypedCallback callback);

    /**
     * get 请求
     *
     * @param url
     * @param callback 回调
     */
    void get(String url, Map<String, String> params, TypedCallback callback);
    /**
     * Like get, but the request carries the "java_bp_sign" sign key and does not add common
     * parameters.
     */
    void getSigned(String url, Map<String, String> params, TypedCallback callback);

    /**
     * post 请求
     *
     * @param url
     * @param callback 回调
     */
    void post(String url, Map<String, String> params, TypedCallback callback);

    /**
     * 公共参数的 post 请求，带签名
     *
     * @param url
     * @param callback 回调
     */
    void postSigned(String url, Map<String, String> params, TypedCallback callback);

}

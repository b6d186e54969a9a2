/*
 * Sends HTTP requests through HttpRequester and turns responses into typed results for a
 * TypedCallback. The get and post variants only choose the method, whether to sign and whether to
 * add common parameters. All of them then go through dispatch into executeRequest, which builds
 * the request, attaches the current token header and, on success, parses the body using the
 * callback's declared type. Parsed results and parse failures are posted to the main thread
 * through TaskExecutor, while the overload that takes only a method passes the raw string on.
 */
package com.renrefen.baselib.http;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.renrefen.baselib.util.AppInfoUtil;
import com.renrefen.baselib.util.NumberParser;
import com.renrefen.baselib.util.ObjectUtils;
import com.gx.easttv.core.common.utils.log.Logger;
import com.renrefen.baselib.manager.TaskExecutor;
import com.xm.xmcommon.CommonConfig;
import com.xm.xmcommon.business.http.HttpRequester;
import com.xm.xmcommon.business.http.ResponseCallback;
import com.xm.xmcommon.business.http.request.RequestBuilder;
import com.xm.xmcommon.token.TokenManager;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

class HttpClientImpl implements HttpClient {

    /**
     * get 请求
     *
     * @param url
     * @param callback 回调
     */
    @Override
    public void get(String url, Map<String, String> params, TypedCallback callback) {
        dispatch(url, "get", params, null, callback);
    }

    /**
     * get 请求+签名
     *
     * @param url
     * @param callback 回调
     */
    @Override
    public void getSigned(String url, Map<String, String> params, TypedCallback callback) {
        dispatch(url, "get", params, "java_bp_sign", callback);
    }


    /**
     * 公共参数的 post 请求，带签名
     *
     * @param url
     * @param callback 回调
     */
    @Override
    public void postSigned(String url, Map<String, String> params, TypedCallback callback) {
        postWithAppInfo(url, true, params, callback);
    }

    /**
     * 带签名的 post 请求
     *
     * @param url
     * @param isNeedAppInfo 是否添加公共参数
     * @param callback 回调
     */
    public void postWithAppInfo(String url, boolean isNeedAppInfo, Map<String, String> params, TypedCallback callback) {
        // When isNull reports params as absent, a fresh map is used; otherwise the extra entries
        // below are written into the caller's own map.
        Map<String, String> map = ObjectUtils.isNull(params) ? new HashMap<String, String>() : params;
        if (isNeedAppInfo) {
            // These are applied in this order, so on a duplicate key secure params override common
            // ones and device params override both.
            map.putAll(CommonConfig.getCommonParams());
            map.putAll(CommonConfig.getSecureParams());
            map.putAll(CommonConfig.getDeviceParams());
        }
        // This runs after the common params are added, so for createOrder urls (as matched by
        // NumberParser.isSameUrl) an appinfolist entry they contributed is removed and appinfo
        // replaces it.
        if (NumberParser.isSameUrl(url, "order/createOrder")) {
            //如果创建订单，不传appinfolist，传appinfo
            map.remove("appinfolist");
            map.put("appinfo", AppInfoUtil.getAppInfoJson());
        }
        // The request is signed whether or not app info was added.
        dispatch(url, "post", map, "java_bp_sign", callback);
    }

    /**
     * post 请求
     *
     * @param url
     * @param callback 回调
     */
    @Override
    public void post(String url, Map<String, String> params, TypedCallback callback) {
        dispatch(url, "post", params, null, callback);
    }

    /**
     * 带签名、不加公共参数的 post 请求
     *
     * @param url
     * @param callback 回调
     */
    @Override
    public void request(String url, Map<String, String> params, TypedCallback callback) {
        // Same path as postSigned, but with isNeedAppInfo false, so only the signature is added.
        postWithAppInfo(url, false, params, callback);
    }

    /**
     * 发起网络请求，请求方式取决于method
     *
     * @param url
     * @param callback 回调
     */
    @Override
    public void request(String url, String method, final TypedCallback callback) {
        // Unlike dispatch, there is no parsing or main-thread posting here: the raw response
        // string goes straight to onSuccess.
        HttpRequester.request(url, method, new ResponseCallback() {
            @Override
            public void onSuccess(String result) {
                if (callback != null) {
                    callback.onSuccess(result);
                }
            }

            @Override
            public void onError(String content) {
                if (callback != null) {
                    callback.onError(content);
                }
            }
        });
    }


    /**
     * Every dispatched request starts with retry 0; only direct callers of executeRequest choose
     * another retry count.
     */
    private void dispatch(String url, final String type, Map<String, String> params, String signkey, TypedCallback callback) {
        executeRequest(url, type, params, 0, signkey, callback);
    }

    public <T> void executeRequest(String url, String method, Map<String, String> params, int retry, String signkey, final TypedCallback<T> callback) {
        RequestBuilder requestBuilder = new RequestBuilder().url(url).params(params).retry(retry);
        // A null or empty signkey leaves the request unsigned; otherwise the same string is set as
        // both sign key and sign value.
        if (!TextUtils.isEmpty(signkey)) {
            requestBuilder.signKey(signkey).signValue(signkey);
        }
        Map<String, String> headerParams = new HashMap<>();
        // The token is read from TokenManager when the request is built, so each request carries
        // the token current at that moment.
        headerParams.put("token", TokenManager.getInstance().getToken());
        requestBuilder.headers(headerParams);
        requestBuilder.method(method);

        HttpRequester.execute(requestBuilder.build(), new ResponseCallback() {
            @Override
            public void onSuccess(final String response) {
                // An empty body never reaches the parser; it is reported as an error, posted on
                // the main thread.
                if (ObjectUtils.isEmpty(response)) {
                    deliverError(callback, "result is empty");
                    return;
                }

                // Any exception from parsing, including Gson failures, is logged and turned into a
                // "response parsing error" on the main thread.
                try {
                    T result = parseResponse(response, callback);
                    deliverResult(callback, result);
                } catch (Throwable e) {
                    Logger.d(e);
                    deliverError(callback, "response parsing error");
                }
            }

            @Override
            public void onError(String content) {
                // Transport errors go to the callback directly, on whatever thread HttpRequester
                // calls back on, not through TaskExecutor.
                if (callback != null) {
                    callback.onError(content);
                }
            }
        });
    }

    /**
     * 通过 TaskExecutor 在主线程分发回调
     */
    private static <T> void deliverResult(final TypedCallback<T> callback, final T result) {
        // Both deliver helpers post to the main thread and check the callback again there, so a
        // null callback is skipped without an error.
        TaskExecutor.getInstance().runOnMain(new Runnable() {
            @Override
            public void run() {
                if (ObjectUtils.isNull(callback)) return;
                callback.onSuccess(result);
            }
        });
    }

    private static void deliverError(final TypedCallback callback, final String error) {
        TaskExecutor.getInstance().runOnMain(new Runnable() {
            @Override
            public void run() {
                if (ObjectUtils.isNull(callback)) return;
                callback.onError(error);
            }
        });
    }

    private static <T> T parseResponse(String response, TypedCallback<T> callback) throws Throwable {
        // With no callback there is no type to parse into, so null is returned.
        if (ObjectUtils.isEmpty(response) || ObjectUtils.isNull(callback)) return null;

        Type typeArgument = callback.getTypeArgument();
        Class<T> rawClass = callback.getRawClass();

        if (rawClass == String.class) return (T) response;
        // The base TypedCallback returns null from getRawClass, so this branch runs only for
        // subclasses that override it, and it wins over the generic type.
        if (rawClass != null) return fromJson(response, rawClass);
        // Example: new TypedCallback<String>(){} yields String.class and the body is returned as
        // is, while TypedCallback<List<Foo>> passes its parameterized type to Gson below.
        if (typeArgument == String.class) return (T) response;
        if (typeArgument != null) return fromJson(response, typeArgument);

        // Reached only if an overridden getTypeArgument returns null; the base version always
        // returns a type.
        return null;
    }

    /**
     * A new Gson is built on each call, and an empty string returns null instead of reaching Gson.
     */
    private static <T> T fromJson(String response, Class<T> ofClass) {
        if (TextUtils.isEmpty(response)) return null;
        Gson gson = new Gson();
        return gson.fromJson(response, ofClass);
    }

    /**
     * Takes a Type rather than a Class so generic targets such as List<Foo> keep their element
     * type.
     */
    private static <T> T fromJson(String response, Type ofType) {
        if (TextUtils.isEmpty(response)) return null;
        Gson gson = new Gson();
        return gson.fromJson(response, ofType);
    }

}

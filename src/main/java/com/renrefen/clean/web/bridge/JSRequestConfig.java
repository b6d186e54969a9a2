/*
 * Holds the settings of an HTTP request that a page script describes, and builds them in parse
 * from a JSON string, JSONObject or JSONArray. parse returns null for unusable input or malformed
 * JSON. It returns an empty config when the url or method fails validation, so a non-null result
 * may still have a null url and method. Valid input fills the url, a lowercase method, flags sent
 * as "1", the encrypt code, string params and clamped retry and timeout values.
 */
package com.renrefen.clean.web.bridge;

import com.gx.easttv.core.common.utils.text.IntParser;
import com.gx.easttv.core.common.utils.text.Preconditions;
import com.my.sdk.stpush.common.inner.Constants;
import com.renrefen.baselib.util.ObjectUtils;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JSRequestConfig {
    private String method;
    private boolean isNotNeedCommonParams;
    private boolean isCheckOnline;
    private boolean isAutoJumpLogin;
    /**
     * After parse this holds the code of NONE, JAVA or PHP; parseEncryptType never picks GAME_LOG.
     */
    private int encryptType;
    @ARequestMethod
    private String url;
    private boolean isUploadJsonDirect;
    private String paramJsonStr;
    private Map<String, String> paramMap;
    /**
     * Between 0 and 3 after parse.
     */
    private int retryCount;
    /**
     * Between 1 and 60000 after parse; 0 or below becomes 1000.
     */
    private int timeOut;

    public void setEncryptType(int encryptType) {
        this.encryptType = encryptType;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setParamMap(Map<String, String> paramMap) {
        this.paramMap = paramMap;
    }

    public void setCheckOnline(boolean checkOnline) {
        isCheckOnline = checkOnline;
    }

    public String getMethod() {
        return method;
    }

    public void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public void setAutoJumpLogin(boolean autoJumpLogin) {
        isAutoJumpLogin = autoJumpLogin;
    }

    public void setTimeOut(int timeOut) {
        this.timeOut = timeOut;
    }

    public void setUploadJsonDirect(boolean uploadJsonDirect) {
        isUploadJsonDirect = uploadJsonDirect;
    }

    public boolean isCheckOnline() {
        return isCheckOnline;
    }

    public int getEncryptType() {
        return encryptType;
    }

    public void setNotNeedCommonParams(boolean notNeedCommonParams) {
        isNotNeedCommonParams = notNeedCommonParams;
    }

    public boolean isUploadJsonDirect() {
        return isUploadJsonDirect;
    }

    public Map<String, String> getParamMap() {
        return paramMap;
    }

    public boolean isGetMethod() {
        return Preconditions.equalsIgnoreCase(method, "get");
    }

    public static JSRequestConfig parse(Object config) {
        if (ObjectUtils.isNull(config)) {
            return null;
        }

        String json = toJsonString(config);
        if (ObjectUtils.isEmpty(json)) {
            return null;
        }

        JSRequestConfig requestConfig = new JSRequestConfig();
        try {
            JSONObject jsonObject = new JSONObject(json);
            String url = jsonObject.optString("url");
            String method = jsonObject.optString("method");
            // optString gives an empty string for absent keys, so a missing url or method leaves
            // an empty config rather than null.
            if (ObjectUtils.isEmpty(url)
                    || ObjectUtils.isEmpty(method)) {
                return requestConfig;
            }

            if (!Preconditions.startsWithAny(url, Constants.HTTP, Constants.HTTPS)) {
                return requestConfig;
            }

            if (!isValidMethod(method)) {
                return requestConfig;
            }

            requestConfig.setUrl(url);

            applyMethod(requestConfig, method);

            // Each flag is true only for the value "1"; optString also turns a JSON number 1 into
            // "1".
            requestConfig.setNotNeedCommonParams(Preconditions.isEqual("1", jsonObject.optString("isNotNeedCommonParams")));
            requestConfig.setCheckOnline(Preconditions.isEqual("1", jsonObject.optString("isCheckOnline")));
            requestConfig.setAutoJumpLogin(Preconditions.isEqual("1", jsonObject.optString("isAutoJumpLogin")));
            // Unknown or missing codes fall back to NONE.
            requestConfig.setEncryptType(parseEncryptType(jsonObject.optString("encryptType")));

            requestConfig.setUploadJsonDirect(Preconditions.isEqual("1", jsonObject.optString("isUploadJsonDirect")));

            // Values are stored as strings in the order keys() yields them, and empty keys are
            // skipped.
            JSONObject paramObject = jsonObject.optJSONObject("param");
            if (!ObjectUtils.isNull(paramObject)) {
                LinkedHashMap<String, String> paramMap = new LinkedHashMap<>();
                Iterator<String> keys = paramObject.keys();

                while (keys.hasNext()) {
                    String key = keys.next();
                    if (ObjectUtils.isEmpty(key)) {
                        continue;
                    }

                    paramMap.put(key, paramObject.optString(key));
                }

                if (!ObjectUtils.isNull(paramMap)) {
                    requestConfig.setParamMap(paramMap);
                }
            }

            // 重试次数设置
            int retryCount = Math.min(3, Math.max(0, IntParser.parseInt(jsonObject.optString("retryCount"))));
            // The clamp above turns "5" into 3 and "-2" into 0.
            requestConfig.setRetryCount(retryCount <= 0 ? 0 : retryCount);

            // 超时设置
            int timeOut = Math.min(60000, Math.max(0, IntParser.parseInt(jsonObject.optString("timeOut"))));
            // Clamped to 0..60000, then 0 becomes 1000: "90000" gives 60000 and "0" gives 1000.
            requestConfig.setTimeOut(timeOut <= 0 ? 1000 : timeOut);
        } catch (JSONException e) {
            return null;
        }

        return requestConfig;
    }

    /**
     * 设置请求的方式
     *
     * @param requestConfig 请求配置
     * @param method        请求方式 "get" "post"
     */
    private static void applyMethod(JSRequestConfig requestConfig, String method) {
        // Stores the lowercase form, so "POST" becomes "post"; a null config or any other method
        // leaves it unchanged.
        if (ObjectUtils.isNull(requestConfig)
                || ObjectUtils.isEmpty(method)) {
            return;
        }

        if (!isValidMethod(method)) {
            return;
        }

        switch (Preconditions.toLowerCase(method)) {
            case "get":
                requestConfig.setMethod("get");
                break;
            case "post":
                requestConfig.setMethod("post");
                break;
            default: // 无效方式
                break;
        }
    }


    private static String toJsonString(Object config) {
        if (ObjectUtils.isNull(config)) {
            return null;
        }

        final String json;
        // Only String, JSONObject and JSONArray are accepted; any other type gives null, and parse
        // then returns null.
        if (config instanceof String) {
            json = (String) config;
        } else if (config instanceof JSONObject) {
            json = ((JSONObject) config).toString();
        } else if (config instanceof JSONArray) {
            // Array text fails new JSONObject in parse, which then returns null.
            json = ((JSONArray) config).toString();
        } else {
            json = null;
        }

        return json;
    }

    /**
     * Case-insensitive: "Get" and "POST" pass, "put" does not.
     */
    private static boolean isValidMethod(String method) {
        if (Preconditions.equalsIgnoreCase(method, "post")
                || Preconditions.equalsIgnoreCase(method, "get")) {
            return true;
        }

        return false;
    }

    /**
     * Compares the text with each code's decimal form: "1" gives JAVA's code, "2" gives PHP's, and
     * anything else, including "3", gives NONE's -1.
     */
    private static int parseEncryptType(String encryptType) {
        int type = TNetParamEncrypt.NONE.getEncryptType();
        if (Preconditions.isEqual(encryptType, "" + TNetParamEncrypt.JAVA.getEncryptType())) {
            type = TNetParamEncrypt.JAVA.getEncryptType();
        } else if (Preconditions.isEqual(encryptType, "" + TNetParamEncrypt.PHP.getEncryptType())) {
            type = TNetParamEncrypt.PHP.getEncryptType();
        }
        return type;
    }

    public String getUrl() {
        return url;
    }

    @Override
    public String toString() {
        return "JSRequestConfig{" +
                "url='" + url + '\'' +
                ", method='" + method + '\'' +
                ", isNotNeedCommonParams=" + isNotNeedCommonParams +
                ", isCheckOnline=" + isCheckOnline +
                ", isAutoJumpLogin=" + isAutoJumpLogin +
                ", encryptType=" + encryptType +
                ", isUploadJsonDirect=" + isUploadJsonDirect +
                ", paramJsonStr='" + paramJsonStr + '\'' +
                ", paramMap=" + paramMap +
                ", retryCount=" + retryCount +
                ", timeOut=" + timeOut +
                '}';
    }

    public @interface ARequestMethod {
    }
}

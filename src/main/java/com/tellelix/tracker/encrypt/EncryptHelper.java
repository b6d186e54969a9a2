package com.tellelix.tracker.encrypt;

import android.util.Base64;

import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 与服务器之间的参数编码: 请求的全部参数合成一个 JSON, 其文本的 Base64 作为唯一的字段 data 发送
 * (上报为 JSON 对象 {"data": ...}, 表单为 data=...). 带 resEncr=1 的请求, 服务器的应答可以是
 * JSON 文本的 Base64, 也可以是明文 JSON.
 */
public class EncryptHelper {
    private static final Charset UTF_8 = Charset.forName("UTF-8");

    /**
     * 上报内容 (gzip 前) 的编码
     */
    public static String encodeParams(JSONObject params) {
        JSONObject encoded = new JSONObject();
        try {
            encoded.put("data", encode(params));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return encoded.toString();
    }

    /**
     * 表单参数的编码
     */
    public static Map<String, String> encodeParams(Map<String, String> params) {
        Map<String, String> encoded = new HashMap<>();
        encoded.put("data", encode(new JSONObject(params)));
        return encoded;
    }

    /**
     * 以 '{' 或 '[' 开头的应答是明文 JSON, 原样返回; 否则按 Base64 解码, 不是 Base64 时原样返回
     */
    public static String decodeResult(String result) {
        if (result == null) {
            return null;
        }
        String trimmed = result.trim();
        if (trimmed.startsWith("{") || trimmed.startsWith("[")) {
            return result;
        }
        try {
            return new String(Base64.decode(trimmed, Base64.DEFAULT), UTF_8);
        } catch (IllegalArgumentException e) {
            return result;
        }
    }

    private static String encode(JSONObject json) {
        return Base64.encodeToString(json.toString().getBytes(UTF_8), Base64.NO_WRAP);
    }
}

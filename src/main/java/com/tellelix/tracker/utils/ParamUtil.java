package com.tellelix.tracker.utils;

import android.text.TextUtils;

import com.tellelix.tracker.encrypt.EncryptHelper;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class ParamUtil {

    public static String getParamJsonString(Map<String, String> paramsMap) {
        if (paramsMap == null) {
            return null;
        }
        Set<String> keySet = paramsMap.keySet();
        List<String> keyList = new ArrayList<>(keySet);
        JSONObject paramsJson = new JSONObject();
        for (String key : keyList) {
            String value = paramsMap.get(key);
            try {
                if (TextUtils.isEmpty(value)) {
                    value = "null";
                }
                paramsJson.put(key, value);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        try {
            paramsJson.put("language", "zh-cn");
            paramsJson.put("device_pixel_ratio", "3");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return paramsJson.toString();
    }

    public static String getParamString(Map<String, String> paramsMap) {
        if (paramsMap == null || paramsMap.size() == 0) {
            return null;
        }
        if(paramsMap.containsKey("resEncr")) {
            paramsMap = EncryptHelper.encodeParams(paramsMap);
        }
        Set<String> keySet = paramsMap.keySet();
        List<String> keyList = new ArrayList<>(keySet);
        StringBuilder paramString = new StringBuilder();
        for (String key : keyList) {
            String value = paramsMap.get(key);
            if (TextUtils.isEmpty(value)) {
                continue;
            }
            try {
                paramString.append(URLEncoder.encode(key, "UTF-8"));
                paramString.append("=");
                paramString.append(URLEncoder.encode(value, "UTF-8"));
                paramString.append("&");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        if (paramString.length() > 0) {
            paramString.deleteCharAt(paramString.length() - 1);
        }
        return paramString.toString();
    }
}

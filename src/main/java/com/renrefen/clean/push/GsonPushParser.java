/*
 * Implements PushParser by turning a JSON string into an instance of the requested class with a
 * new Gson; null or empty input gives null.
 */
package com.renrefen.clean.push;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.cyralin.components.push.config.PushParser;

public class GsonPushParser implements PushParser {
    @Override
    public <T> T parse(String str, Class<T> cls) {
        if (TextUtils.isEmpty(str)) {
            return null;
        }
        return new Gson().fromJson(str, cls);
    }
}

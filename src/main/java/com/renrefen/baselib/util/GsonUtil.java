/*
 * Shares one Gson instance held through a SoftReference and builds a new one whenever the
 * collector has cleared it; toJson returns null when serialization fails.
 */
package com.renrefen.baselib.util;

import com.google.gson.Gson;

import java.lang.ref.SoftReference;

public class GsonUtil {

    private static final String TAG = "i";

    private static SoftReference<Gson> gsonRef;

    /**
     * 将数据(对象、集合等)对象转换成json格式
     *
     * @param data 要转换的数据
     * @return json
     */
    public static String toJson(Object data) {
        String json = null;
        try {
            // Any serialization exception is logged and leaves the result null.
            json = getGson().toJson(data);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json;
    }


    /**
     * 获取Gson实例
     *
     * @return Gson单例
     */
    public static synchronized Gson getGson() {
        // Creates a new Gson both on the first call and after the soft reference has been cleared
        // under memory pressure.
        if (gsonRef == null || gsonRef.get() == null) {
            gsonRef = new SoftReference<>(new Gson());
        }
        return gsonRef.get();
    }

}

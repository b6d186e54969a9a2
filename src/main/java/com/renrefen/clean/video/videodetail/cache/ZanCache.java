/*
 * Persists a per-key liked flag in a private SharedPreferences file, reached through a lazily
 * created singleton; setZan writes synchronously with commit and trims the store once it nears 100
 * entries, while isZan reads a flag back and gives false for unknown keys.
 */
package com.renrefen.clean.video.videodetail.cache;

import android.content.Context;
import android.content.SharedPreferences;

import com.renrefen.baselib.AppContext;

import java.util.Map;

public class ZanCache {

    private static volatile ZanCache instance;

    public static ZanCache getInstance() {
        if (instance == null) {
            synchronized (ZanCache.class) {
                if (instance == null) {
                    // prefs is set before the instance is published, so no other thread can see an
                    // instance that has no preferences.
                    ZanCache created = new ZanCache();
                    created.prefs = AppContext.getContext().getSharedPreferences("zan_dou_yin", Context.MODE_PRIVATE);
                    instance = created;
                }
            }
        }
        return instance;
    }

    private SharedPreferences prefs;

    public void setZan(String key, boolean isZan) {
        SharedPreferences.Editor edit = prefs.edit();
        Map<String, ?> all = prefs.getAll();
        // keep at most 100 entries by dropping one before adding
        if (all != null && all.size() > 99) {
            try {
                // The dropped key is whichever one the map from getAll yields first, which is not
                // necessarily the oldest; rewriting an existing key while at 100 entries still
                // drops another key.
                edit.remove(all.entrySet().iterator().next().getKey());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        edit.putBoolean(key, isZan);
        edit.commit();
    }

    public boolean isZan(String key) {
        return prefs.getBoolean(key, false);
    }

}

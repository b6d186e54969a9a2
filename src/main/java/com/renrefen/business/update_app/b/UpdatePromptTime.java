package com.renrefen.business.update_app.b;

import android.content.Context;

import com.renrefen.business.common.prefs.PreferenceStore;

/**
 * 记录与读取上次提示升级的时间。
 */
public class UpdatePromptTime {
    private static final String KEY_LAST_PROMPT_TIME = "update_app_last_prompt_time";

    /**
     * 记下提示升级的时间（毫秒）
     */
    public static void save(Context context, long time) {
        PreferenceStore.putLong(KEY_LAST_PROMPT_TIME, time);
    }

    /**
     * 上次提示升级的时间，没有时为 0
     */
    public static long get(Context context) {
        return PreferenceStore.getLong(KEY_LAST_PROMPT_TIME, 0L);
    }
}

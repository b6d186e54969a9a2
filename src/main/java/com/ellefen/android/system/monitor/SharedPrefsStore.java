package com.ellefen.android.system.monitor;

import com.ellefen.android.api.service.PreferenceStore;
import com.fenvenex.shadow.base.ShadowManager;
import com.fenvenex.shadow.base.ShadowProvider;
import com.fenvenex.shadow.util.SpUtil;

/**
 * 模块内SharedPreference读取
 */
public class SharedPrefsStore implements PreferenceStore {

    private ShadowProvider provider;

    public SharedPrefsStore() {
        this.provider = ShadowManager.getProvider();
    }

    @Override
    public void putLong(String key, long value) {
        SpUtil.putLong(this.provider.getContext(), key, value);
    }

    @Override
    public long getLong(String key, long defaultValue) {
        return SpUtil.getLong(this.provider.getContext(), key, defaultValue);
    }

    @Override
    public void putBoolean(String key, boolean value) {
        // Booleans are stored as int 1 or 0, so a key written with putBoolean must be read with
        // getBoolean, not as a boolean preference.
        SpUtil.putInt(this.provider.getContext(), key, value ? 1 : 0);
    }

    @Override
    public boolean getBoolean(String key, boolean defaultValue) {
        // Any stored value other than 1 reads as false.
        return SpUtil.getInt(this.provider.getContext(), key, defaultValue ? 1 : 0) == 1;
    }

    @Override
    public void putString(String key, String value) {
        SpUtil.putString(this.provider.getContext(), key, value);
    }

    @Override
    public String getString(String key, String defaultValue) {
        return SpUtil.getString(this.provider.getContext(), key, defaultValue);
    }
}

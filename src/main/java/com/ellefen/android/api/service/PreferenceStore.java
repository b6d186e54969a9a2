package com.ellefen.android.api.service;

/**
 * The module's key-value preferences.
 */
public interface PreferenceStore {
    void putLong(String key, long value);

    long getLong(String key, long defaultValue);

    void putBoolean(String key, boolean value);

    boolean getBoolean(String key, boolean defaultValue);

    void putString(String key, String value);

    String getString(String key, String defaultValue);
}

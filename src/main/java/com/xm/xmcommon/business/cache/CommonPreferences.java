package com.xm.xmcommon.business.cache;

/**
 * The SDK's own preferences file: the location caches and the install parameters.
 */
public class CommonPreferences extends PreferenceCache {
    private static volatile CommonPreferences instance;

    public static CommonPreferences getInstance() {
        if (instance == null) {
            synchronized (CommonPreferences.class) {
                if (instance == null) {
                    instance = new CommonPreferences();
                }
            }
        }
        return instance;
    }

    @Override
    protected String prefsName() {
        return "xm_common_preferences";
    }
}

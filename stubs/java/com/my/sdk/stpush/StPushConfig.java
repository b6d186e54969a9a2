/*
 * Stand-in for the push service SDK's settings (com.my.sdk, served by no registry): only the
 * switch of the SDK's log.
 */
package com.my.sdk.stpush;

import com.my.sdk.core_framework.log.LogUtils;

public class StPushConfig {

    private static final StPushConfig instance = new StPushConfig();

    public static StPushConfig getInstance() {
        return instance;
    }

    public StPushConfig enablePushLog(boolean enable) {
        LogUtils.setEnabled(enable);
        return this;
    }
}

/*
 * Callback through which FloatTimerManager receives a loaded timer config, or null when none is
 * available.
 */
package com.renrefen.clean.floattimer;

import com.renrefen.clean.common.bean.TimeCoinConfig;

public interface ConfigCallback {

    void onConfigLoaded(TimeCoinConfig config);

}

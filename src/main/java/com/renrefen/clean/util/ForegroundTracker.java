/*
 * Keeps a process-wide count of started activities to tell whether any activity of the app is
 * visible, ignoring the stop and restart caused by a configuration change such as rotation.
 * register has to run with the Application before isForeground means anything, and registering
 * twice would count each event twice.
 */
package com.renrefen.clean.util;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.util.Log;

public class ForegroundTracker {
    private static int foregroundCount = 0;
    /**
     * Drops below zero while an activity is recreated for a configuration change and is paid back
     * by the next start.
     */
    private static int configCount = 0;

    public static void register(Application application) {
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

            }

            @Override
            public void onActivityStarted(Activity activity) {
                // Rotation example: a stop with isChangingConfigurations true takes configCount
                // from 0 to -1, then the recreated activity's start brings it back to 0.
                // foregroundCount therefore stays at 1 throughout.
                if(configCount < 0) ++configCount;
                else ++foregroundCount;
                Log.i("ForegroundUtils", "onActivityStarted: configCount: " + configCount + " , foregroundCount: " + foregroundCount
                        + " , name: " + activity.getClass().getSimpleName());
            }

            @Override
            public void onActivityResumed(Activity activity) {

            }

            @Override
            public void onActivityPaused(Activity activity) {

            }

            @Override
            public void onActivityStopped(Activity activity) {
                if(activity.isChangingConfigurations()) --configCount;
                else --foregroundCount;
                Log.i("ForegroundUtils", "onActivityStopped: configCount: " + configCount + " , foregroundCount: " + foregroundCount
                        + " , name: " + activity.getClass().getSimpleName());
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

            }

            @Override
            public void onActivityDestroyed(Activity activity) {

            }

        });
    }

    /**
     * True while at least one started activity has not yet been stopped.
     */
    public static boolean isForeground() {
        return foregroundCount > 0;
    }
}

/*
 * Stops a set of background apps one at a time on a worker thread. For each package it pauses,
 * asks ActivityManager to kill its background processes, then tries the hidden forceStopPackage.
 * After each package it posts a per-app notice to the UI thread. When all are done it stores the
 * current time as last_boost_time, which BoostScanner later reads, and posts onFinished.
 */
package com.renrefen.clean.cleaner.boost;

import android.app.ActivityManager;
import android.content.Context;
import android.os.SystemClock;

import com.renrefen.baselib.util.BackgroundExecutor;
import com.renrefen.baselib.util.ObjectUtils;
import com.renrefen.business.common.prefs.PreferenceStore;
import com.tellelix.tracker.utils.ThreadUtils;

import java.lang.reflect.Method;
import java.util.Set;

public class BoostCleaner {

    private void notifyFinished(BoostCallback callback) {
        // The time is saved before the callback check, so a boost without a callback still updates
        // the time BoostScanner compares against.
        PreferenceStore.putLong("last_boost_time", System.currentTimeMillis());
        if (ObjectUtils.isEmpty(callback)) {
            return;
        }
        ThreadUtils.runOnUiThread(CallbackRunnable.create(callback));
    }

    private void notifyAppKilled(String packageName, BoostCallback callback) {
        if (ObjectUtils.isEmpty(callback)) {
            return;
        }
        ThreadUtils.runOnUiThread(() -> callback.onAppKilled(packageName));
    }

    /**
     * An empty set finishes on the calling thread without starting background work. Otherwise
     * notifications arrive in the set's iteration order, followed by a single onFinished.
     */
    public void killBackgroundApps(Context context, Set<String> apps, BoostCallback callback) {
        if (ObjectUtils.isEmpty(apps)) {
            notifyFinished(callback);
            return;
        }
        BackgroundExecutor.execute(() -> {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            if (ObjectUtils.isEmpty(apps)) {
                notifyFinished(callback);
                return;
            }
            // Fewer apps get a longer pause between kills
            long sleepTime = 200;
            // For example, 5 apps wait 5 × 400 = 2000 ms in total, and 40 apps wait 40 × 100 =
            // 4000 ms.
            if (apps.size() < 10) {
                sleepTime = 400;
            } else if (apps.size() > 30) {
                sleepTime = 100;
            }
            for (String app : apps) {
                SystemClock.sleep(sleepTime);
                am.killBackgroundProcesses(app);
                // If forceStopPackage is missing or not permitted, the exception is printed and
                // the loop still reports the app as killed.
                try {
                    // Hidden API, accessed via reflection
                    Method m1 = am.getClass().getMethod("forceStopPackage",
                            String.class);
                    m1.setAccessible(true);
                    m1.invoke(am, app);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                notifyAppKilled(app, callback);
            }
            notifyFinished(callback);
        });
    }
}

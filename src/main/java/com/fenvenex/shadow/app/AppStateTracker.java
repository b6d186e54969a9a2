package com.fenvenex.shadow.app;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.fenvenex.shadow.base.AppStateCallback;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Counts started activities to tell when the app comes to the foreground (first one started) and
 * goes to the background (last one stopped).
 */
public class AppStateTracker {

    private static final List<AppStateCallback> callbacks = new CopyOnWriteArrayList<>();

    private static Application registeredApplication;

    private static int startedCount;

    private static boolean isChangingConfig;

    private static final Application.ActivityLifecycleCallbacks lifecycle = new Application.ActivityLifecycleCallbacks() {
        @Override
        public void onActivityStarted(Activity activity) {
            if (isChangingConfig) {
                isChangingConfig = false;
                return;
            }
            startedCount++;
            if (startedCount == 1) {
                for (AppStateCallback callback : callbacks) {
                    callback.onAppForeground(activity);
                }
            }
        }

        @Override
        public void onActivityStopped(Activity activity) {
            if (startedCount == 0) {
                return;
            }
            if (activity.isChangingConfigurations()) {
                isChangingConfig = true;
                return;
            }
            startedCount--;
            if (startedCount == 0) {
                for (AppStateCallback callback : callbacks) {
                    callback.onAppBackground(activity);
                }
            }
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }
    };

    /**
     * Starts watching the activities of the application; a second application replaces the first.
     */
    public static synchronized void init(Application application) {
        if (registeredApplication == application) {
            return;
        }
        if (registeredApplication != null) {
            registeredApplication.unregisterActivityLifecycleCallbacks(lifecycle);
        }
        registeredApplication = application;
        startedCount = 0;
        application.registerActivityLifecycleCallbacks(lifecycle);
    }

    public static void addCallback(AppStateCallback callback) {
        callbacks.add(callback);
    }
}

package com.ellefen.android.log;

import android.util.Log;

/**
 * Writes the module's events to the log: the config outcomes by index and the unlock event.
 */
public class ReportLogger {

    private static final String TAG = "mk_report";

    /**
     * 0: the request failed, 1: the config is empty, 2: the config switch is off, 3: it is on.
     */
    private static final String[] EVENTS = {"config_error", "config_empty", "config_off", "config_on"};

    public static void reportWithIndex(int index) {
        Log.i(TAG, index >= 0 && index < EVENTS.length ? EVENTS[index] : "event_" + index);
    }

    public static void reportDefault() {
        Log.i(TAG, "user_present");
    }
}

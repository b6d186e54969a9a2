package com.ellefen.android.system.monitor;

import com.ellefen.android.api.service.Counter;

/**
 * One added or removed event for a package; getCount returns the state code.
 */
public class PackageState implements Counter {

    private String packageName;

    /**
     * 1 = added, 2 = removed
     */
    private int state;

    private long timestamp;

    public PackageState(String packageName, int state, long timestamp) {
        this.packageName = packageName;
        this.state = state;
        this.timestamp = timestamp;
    }

    @Override
    public int getCount() {
        return this.state;
    }
}

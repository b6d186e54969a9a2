package com.ellefen.android.api.service;

/**
 * Refreshed each time the user unlocks the device.
 */
public interface Refreshable {
    void refresh();
}

package com.ellefen.android.api.service;

/**
 * Takes listeners refreshed on each unlock.
 */
public interface RewardCallbackSource {
    void addRefreshable(Refreshable callback);
}

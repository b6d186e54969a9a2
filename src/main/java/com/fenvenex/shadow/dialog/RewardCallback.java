/*
 * Notified when a reward dialog closes, or when the launcher skips showing it.
 */
package com.fenvenex.shadow.dialog;

public interface RewardCallback {
    void onRewardClosed();
}

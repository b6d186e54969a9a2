package com.ellefen.android.api.dispatch;

/**
 * Told when a strategy config fetch has ended, successfully or not.
 */
public interface Callback {
    void onComplete();
}

package com.fenvenex.shadow.mediation.api;

/**
 * Outcome of a splash ad: shown, then dismissed or skipped; or failed, timed out or cancelled.
 */
public interface SplashListener {
    void onShow();

    void onDismiss();

    void onSkip();

    void onCancel();

    void onFailed();

    void onTimeout();
}

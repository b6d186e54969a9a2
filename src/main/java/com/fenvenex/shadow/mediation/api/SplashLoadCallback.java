package com.fenvenex.shadow.mediation.api;

import android.view.ViewGroup;

import com.fenvenex.shadow.mediation.source.LoadedSplashAd;

/**
 * What a splash source reports while it loads and shows one ad. onBatchDone follows each
 * request's success or failure.
 */
public interface SplashLoadCallback {
    void onFail(int reason, String errorMsg);

    void onSuccess();

    void onTick(long millisUntilFinished);

    void onDismiss();

    /**
     * @param container the ad's view
     * @return whether the ad is shown; when not, the source has been destroyed
     */
    boolean onShow(ViewGroup container, LoadedSplashAd ad);

    void onSkip();

    void onCancel();

    void onBatchDone();

    void onTimeout();
}

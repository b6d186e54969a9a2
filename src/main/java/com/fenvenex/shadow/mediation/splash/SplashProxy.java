/*
 * Wraps a SplashAdLoader built for the given placement and forwards show to it unchanged.
 * SplashManager.createSplashAd hands callers this wrapper.
 */
package com.fenvenex.shadow.mediation.splash;

import android.app.Activity;
import android.view.ViewGroup;

import com.fenvenex.shadow.mediation.SplashAd;
import com.fenvenex.shadow.mediation.api.SplashListener;
import com.fenvenex.shadow.mediation.source.LoadTrace;

public class SplashProxy implements SplashAd {

    private SplashAd delegate;

    /**
     * The loader resolves its placement config in its constructor, so that lookup happens when the
     * proxy is created.
     */
    public SplashProxy(String placementId) {
        this.delegate = new SplashAdLoader(placementId);
    }

    @Override
    public void show(Activity activity, ViewGroup container, LoadTrace trace, SplashListener listener) {
        delegate.show(activity, container, trace, listener);
    }
}

package com.fenvenex.shadow.mediation;

import android.app.Activity;
import android.view.ViewGroup;

import com.fenvenex.shadow.mediation.api.SplashListener;
import com.fenvenex.shadow.mediation.source.LoadTrace;

/**
 * A splash ad of one placement: loads and shows itself in the container.
 */
public interface SplashAd {
    void show(Activity activity, ViewGroup container, LoadTrace trace, SplashListener listener);
}

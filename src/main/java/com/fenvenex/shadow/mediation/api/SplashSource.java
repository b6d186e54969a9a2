package com.fenvenex.shadow.mediation.api;

import android.app.Activity;
import android.widget.FrameLayout;

import com.fenvenex.shadow.mediation.source.RequestInfo;

/**
 * One ad platform's splash: loads an ad for the request and shows it in the container.
 */
public interface SplashSource {
    void load(Activity activity, RequestInfo request, FrameLayout container, SplashLoadCallback callback);

    void destroy();
}

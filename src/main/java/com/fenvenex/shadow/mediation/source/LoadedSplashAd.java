package com.fenvenex.shadow.mediation.source;

import com.fenvenex.shadow.mediation.api.AdInteractionListener;
import com.fenvenex.shadow.mediation.report.AdTracker;

import java.util.ArrayList;
import java.util.List;

/**
 * A splash ad that a source has shown; the source reports clicks through {@link #onClicked()}.
 */
public class LoadedSplashAd {
    private final boolean tracking;
    private final List<AdTracker> trackers = new ArrayList<>();
    private RequestInfo requestInfo;
    private AdInteractionListener interactionListener;

    /**
     * @param tracking whether the mediation reports this ad's clicks itself
     */
    public LoadedSplashAd(boolean tracking) {
        this.tracking = tracking;
    }

    public boolean needsTracking() {
        return tracking;
    }

    public void addTracker(AdTracker tracker) {
        trackers.add(tracker);
    }

    public void setInteractionListener(AdInteractionListener listener) {
        this.interactionListener = listener;
    }

    public void setRequestInfo(RequestInfo requestInfo) {
        this.requestInfo = requestInfo;
    }

    public RequestInfo getRequestInfo() {
        return requestInfo;
    }

    public void onClicked() {
        if (interactionListener != null) {
            interactionListener.onAdClick();
        }
    }
}

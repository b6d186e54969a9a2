package com.fenvenex.shadow.mediation.source;

import android.app.Activity;

import com.fenvenex.shadow.mediation.api.AdInteractionListener;
import com.fenvenex.shadow.mediation.api.MediationAd;

/**
 * A loaded reward video, kept by the type-2 store until it is shown.
 */
public interface CacheTwoItem extends MediationAd {
    /**
     * Plays the video over the activity and reports show, click, reward and close to the listener.
     */
    void show(Activity activity, AdInteractionListener listener);
}

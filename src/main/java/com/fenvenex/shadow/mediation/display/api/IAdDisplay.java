package com.fenvenex.shadow.mediation.display.api;

import android.view.View;
import android.view.ViewGroup;

/**
 * A view that a native material draws into.
 */
public interface IAdDisplay {
    View getRoot();

    /**
     * @return the part that takes the ad's clicks
     */
    ViewGroup getAdvContent();

    /**
     * @return the view around the ad content, or null when there is none
     */
    ViewGroup getWrapper();

    /**
     * @return the media view inside, or null
     */
    IMediaView getMediaView();

    /**
     * @return the info bar inside, or null
     */
    IInfoBar getInfoBar();
}

package com.fenvenex.shadow.mediation.display.api;

import android.view.View;

/**
 * Where a material puts its picture or video.
 */
public interface IMediaView {
    void setContent(View content);
}

/*
 * Close-icon listener used when bindTopBar gets no listener: it records the click with
 * TrackMethodHook, then finishes the held activity through ActivityHelper.
 */
package com.renrefen.clean.clean;

import android.app.Activity;
import android.view.View;

import com.tellelix.tracker.TrackMethodHook;

final class CloseFinishListener implements View.OnClickListener {

    private final Activity activity;

    CloseFinishListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        TrackMethodHook.onClick(view);
        ActivityHelper.finishActivityFromClose(activity, view);
    }
}

/*
 * Title-text listener used when bindTopBar gets no listener: it records the click with
 * TrackMethodHook, then finishes the held activity through ActivityHelper.
 */
package com.renrefen.clean.clean;

import android.app.Activity;
import android.view.View;

import com.tellelix.tracker.TrackMethodHook;

final class LeftFinishListener implements View.OnClickListener {

    private final Activity activity;

    LeftFinishListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        TrackMethodHook.onClick(view);
        ActivityHelper.finishActivityFromLeft(activity, view);
    }
}

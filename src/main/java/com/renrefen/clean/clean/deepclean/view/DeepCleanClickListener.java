/*
 * Click handler for the top bar's back control. It reports the click to TrackMethodHook and then
 * hands it to the activity's onBackClicked, which runs the same back handling as the system back
 * key.
 */
package com.renrefen.clean.clean.deepclean.view;

import android.view.View;

import com.tellelix.tracker.TrackMethodHook;

final class DeepCleanClickListener implements View.OnClickListener {
    private final DeepCleanActivity activity;

    DeepCleanClickListener(DeepCleanActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        TrackMethodHook.onClick(view);
        activity.onBackClicked(view);
    }
}

/*
 * Forwards taps on the floating ball to the tracker hook and then to
 * FloatTimerManager.onTimerClick.
 */
package com.renrefen.clean.floattimer;

import android.view.View;

import com.tellelix.tracker.TrackMethodHook;

final class ManagerClickListener implements View.OnClickListener {

    private final FloatTimerManager manager;

    ManagerClickListener(FloatTimerManager manager) {
        this.manager = manager;
    }

    @Override
    public void onClick(View view) {
        TrackMethodHook.onClick(view);
        manager.onTimerClick(view);
    }

}

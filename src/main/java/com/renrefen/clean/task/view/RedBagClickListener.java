/*
 * Click listener for the withdraw button that first reports the click to TrackMethodHook and then
 * forwards it to RedBagActivity.onWithdrawClick.
 */
package com.renrefen.clean.task.view;

import android.view.View;

import com.tellelix.tracker.TrackMethodHook;

final class RedBagClickListener implements View.OnClickListener {
    private final RedBagActivity activity;

    RedBagClickListener(RedBagActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        TrackMethodHook.onClick(v);
        this.activity.onWithdrawClick(v);
    }
}

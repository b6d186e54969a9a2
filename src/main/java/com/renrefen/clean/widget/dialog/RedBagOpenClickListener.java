package com.renrefen.clean.widget.dialog;

import android.view.View;

import com.tellelix.tracker.TrackMethodHook;

/**
 * Runs the click tracking hook, then opens the red bag.
 */
final class RedBagOpenClickListener implements View.OnClickListener {

    private final RedBagDialog owner;

    RedBagOpenClickListener(RedBagDialog owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        TrackMethodHook.onClick(v);
        owner.onOpenClick(v);
    }
}

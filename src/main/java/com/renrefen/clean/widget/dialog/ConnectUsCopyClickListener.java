package com.renrefen.clean.widget.dialog;

import android.view.View;

import com.tellelix.tracker.TrackMethodHook;

/**
 * Runs the click tracking hook, then copies the account name and closes the contact dialog.
 */
final class ConnectUsCopyClickListener implements View.OnClickListener {

    private final ConnectUsDialog owner;

    ConnectUsCopyClickListener(ConnectUsDialog owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        TrackMethodHook.onClick(v);
        owner.onCopyClick(v);
    }
}

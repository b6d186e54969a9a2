/*
 * Reports the close button's clicks to TrackMethodHook, then forwards them to the dialog's
 * onCloseClick.
 */
package com.renrefen.clean.widget.dialog;

import android.view.View;

import com.tellelix.tracker.TrackMethodHook;

final class ConnectUsCloseClickListener implements View.OnClickListener {

    private final ConnectUsDialog owner;

    ConnectUsCloseClickListener(ConnectUsDialog owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        TrackMethodHook.onClick(v);
        owner.onCloseClick(v);
    }
}

/*
 * Handles clicks on the exit dialog's confirm button. It reports the click to TrackMethodHook,
 * then calls the dialog's onConfirmClick, which dismisses and notifies onConfirm.
 */
package com.renrefen.clean.widget.dialog;

import android.view.View;

import com.tellelix.tracker.TrackMethodHook;

final class ClearExitConfirmClickListener implements View.OnClickListener {

    private final CleanExitDialog owner;

    ClearExitConfirmClickListener(CleanExitDialog owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        TrackMethodHook.onClick(v);
        owner.onConfirmClick(v);
    }
}

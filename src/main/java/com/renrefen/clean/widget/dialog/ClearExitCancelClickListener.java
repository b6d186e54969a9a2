/*
 * Handles clicks on the exit dialog's cancel button. It reports the click to TrackMethodHook, then
 * calls the dialog's onCancelClick, which dismisses and notifies onCancel.
 */
package com.renrefen.clean.widget.dialog;

import android.view.View;

import com.tellelix.tracker.TrackMethodHook;

final class ClearExitCancelClickListener implements View.OnClickListener {

    private final CleanExitDialog owner;

    ClearExitCancelClickListener(CleanExitDialog owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        TrackMethodHook.onClick(v);
        owner.onCancelClick(v);
    }
}

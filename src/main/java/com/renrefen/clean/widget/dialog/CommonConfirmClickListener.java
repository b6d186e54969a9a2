/*
 * Attached to the common dialog's confirm button. After TrackMethodHook, it calls the builder's
 * onCancelClick, which dismisses and then invokes the callback's onConfirm.
 */
package com.renrefen.clean.widget.dialog;

import android.view.View;

import com.tellelix.tracker.TrackMethodHook;

final class CommonConfirmClickListener implements View.OnClickListener {

    private final CommonConfirmDialog.Builder owner;

    CommonConfirmClickListener(CommonConfirmDialog.Builder owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        TrackMethodHook.onClick(v);
        owner.onCancelClick(v);
    }
}

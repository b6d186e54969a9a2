package com.renrefen.clean.widget.dialog;

import android.view.View;

import com.tellelix.tracker.TrackMethodHook;

/**
 * Attached to the cancel button; it forwards to onConfirmClick, which reports onCancel.
 */
final class GarbageExchangeCancelClickListener implements View.OnClickListener {

    private final GarbageExchangeDialog.Builder owner;

    GarbageExchangeCancelClickListener(GarbageExchangeDialog.Builder owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        TrackMethodHook.onClick(v);
        owner.onConfirmClick(v);
    }
}

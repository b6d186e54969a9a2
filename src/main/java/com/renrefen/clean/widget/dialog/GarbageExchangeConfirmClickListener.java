package com.renrefen.clean.widget.dialog;

import android.view.View;

import com.tellelix.tracker.TrackMethodHook;

/**
 * Attached to the confirm button; it forwards to onCancelClick, which reports onConfirm.
 */
final class GarbageExchangeConfirmClickListener implements View.OnClickListener {

    private final GarbageExchangeDialog.Builder owner;

    GarbageExchangeConfirmClickListener(GarbageExchangeDialog.Builder owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        TrackMethodHook.onClick(v);
        owner.onCancelClick(v);
    }
}

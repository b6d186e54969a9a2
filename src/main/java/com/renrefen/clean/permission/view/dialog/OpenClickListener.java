/*
 * Click listener for the dialog's btn_opened button: it reports the click to TrackMethodHook, then
 * passes the view to the dialog's open handler.
 */
package com.renrefen.clean.permission.view.dialog;

import android.view.View;

import com.tellelix.tracker.TrackMethodHook;

final class OpenClickListener implements View.OnClickListener{

    private final PermissionConfirmDialog dialog;

    OpenClickListener(PermissionConfirmDialog dialog) {
        this.dialog = dialog;
    }
    @Override
    public void onClick(View v) { TrackMethodHook.onClick(v);
        dialog.onOpenClicked(v);
    }
}

/*
 * Click listener for the dialog's btn_unopened button: it reports the click to TrackMethodHook,
 * then passes the view to the dialog's close handler.
 */
package com.renrefen.clean.permission.view.dialog;

import android.view.View;

import com.tellelix.tracker.TrackMethodHook;

final class CloseClickListener implements View.OnClickListener{

    private final PermissionConfirmDialog dialog;

    CloseClickListener(PermissionConfirmDialog dialog) {
        this.dialog = dialog;
    }
    @Override
    public void onClick(View v) { TrackMethodHook.onClick(v);
        dialog.onCloseClicked(v);
    }
}

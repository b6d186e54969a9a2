/*
 * Forwards clicks to PermissionHintActivity.onCloseClick. Before that, it passes the clicked view
 * to TrackMethodHook.onClick.
 */
package com.renrefen.clean.permission.view;

import android.view.View;

import com.tellelix.tracker.TrackMethodHook;

final class HintPrimaryClickListener implements View.OnClickListener {
    private final PermissionHintActivity hintActivity;

    HintPrimaryClickListener(PermissionHintActivity hintActivity) {
        this.hintActivity = hintActivity;
    }

    @Override
    public void onClick(View view) {
        TrackMethodHook.onClick(view);
        hintActivity.onCloseClick(view);
    }
}

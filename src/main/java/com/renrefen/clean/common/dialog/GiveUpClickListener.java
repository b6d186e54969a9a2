/*
 * Forwards taps on the give-up text to the owning AchievementDialog, passing the view to
 * TrackMethodHook.onClick first so the click is recorded before the dialog closes.
 */
package com.renrefen.clean.common.dialog;

import android.view.View;

import com.tellelix.tracker.TrackMethodHook;

final class GiveUpClickListener implements View.OnClickListener {
    private final AchievementDialog dialog;

    GiveUpClickListener(AchievementDialog myDialog) {
        dialog = myDialog;
    }

    @Override
    public void onClick(View v) {
        TrackMethodHook.onClick(v);
        dialog.onGiveUpClick(v);
    }
}

/*
 * Forwards taps on the reward text to the owning AchievementDialog, passing the view to
 * TrackMethodHook.onClick first so the click is recorded before the video starts.
 */
package com.renrefen.clean.common.dialog;

import android.view.View;

import com.tellelix.tracker.TrackMethodHook;

final class RewardClickListener implements View.OnClickListener {
    private final AchievementDialog dialog;

    RewardClickListener(AchievementDialog myDialog) {
        dialog = myDialog;
    }

    @Override
    public void onClick(View v) {
        TrackMethodHook.onClick(v);
        dialog.onRewardClick(v);
    }
}

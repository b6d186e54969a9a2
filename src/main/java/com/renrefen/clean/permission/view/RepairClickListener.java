/*
 * Forwards taps on the repair button to PermissionRepairActivity.onRepairClick, after passing the
 * view to TrackMethodHook.onClick, which starts the chained permission repair.
 */
package com.renrefen.clean.permission.view;

import android.view.View;

import com.tellelix.tracker.TrackMethodHook;

final class RepairClickListener implements View.OnClickListener {
    private final PermissionRepairActivity repairActivity;

    RepairClickListener(PermissionRepairActivity repairActivity) {
        this.repairActivity = repairActivity;
    }

    @Override
    public void onClick(View view) {
        TrackMethodHook.onClick(view);
        repairActivity.onRepairClick(view);
    }
}

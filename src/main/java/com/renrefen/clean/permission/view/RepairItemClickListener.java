/*
 * Holds one list row's PermissionListBean. On a tap, it passes the view to
 * TrackMethodHook.onClick, then hands the bean to the adapter's handleItemClick, which chooses
 * between requesting the permission and loading a reward ad.
 */
package com.renrefen.clean.permission.view;

import android.view.View;

import com.renrefen.clean.permission.model.PermissionListBean;
import com.tellelix.tracker.TrackMethodHook;

final class RepairItemClickListener implements View.OnClickListener {
    private final PermissionRepairActivity.PermissionAdapter adapter;
    /**
     * Captured when the row is bound. The adapter creates a new listener on every bind, so this
     * always matches the row's current item.
     */
    private final PermissionListBean listBean;

    RepairItemClickListener(PermissionRepairActivity.PermissionAdapter adapter, PermissionListBean listBean) {
        this.adapter = adapter;
        this.listBean = listBean;
    }

    @Override
    public void onClick(View view) {
        TrackMethodHook.onClick(view);
        adapter.handleItemClick(listBean, view);
    }
}

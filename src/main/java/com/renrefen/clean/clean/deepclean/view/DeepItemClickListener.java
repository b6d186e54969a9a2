/*
 * Click handler bound to one list row. It remembers the row's FileGroup, reports the click to
 * TrackMethodHook, and forwards the group and view to DeepListAdapter.onItemClicked, which passes
 * the group's file type on. A fresh instance is set on every convert call, so a recycled row
 * always carries its current group.
 */
package com.renrefen.clean.clean.deepclean.view;

import android.view.View;

import com.renrefen.clean.clean.deepclean.data.FileGroup;
import com.tellelix.tracker.TrackMethodHook;

final class DeepItemClickListener implements View.OnClickListener {
    private final DeepListAdapter adapter;
    private final FileGroup item;

    DeepItemClickListener(DeepListAdapter deepListAdapter, FileGroup item) {
        adapter = deepListAdapter;
        this.item = item;
    }

    @Override
    public void onClick(View view) {
        TrackMethodHook.onClick(view);
        adapter.onItemClicked(item, view);
    }
}

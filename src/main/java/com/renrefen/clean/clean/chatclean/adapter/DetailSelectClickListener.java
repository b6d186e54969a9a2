/*
 * Click handler for a whole detail row: it passes the view to TrackMethodHook.onClick, then calls
 * DetailItemAdapter.onPreviewClick with the bind-time position and the holder, in that order.
 */
package com.renrefen.clean.clean.chatclean.adapter;

import android.view.View;

import com.tellelix.tracker.TrackMethodHook;

final class DetailSelectClickListener implements View.OnClickListener {

    private final DetailItemAdapter adapter;
    private final DetailItemAdapter.DetailBaseViewHolder holder;
    private final int position;

    DetailSelectClickListener(DetailItemAdapter adapter, int position, DetailItemAdapter.DetailBaseViewHolder holder) {
        this.adapter = adapter;
        this.position = position;
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        TrackMethodHook.onClick(v);
        adapter.onPreviewClick(position, holder, v);
    }
}

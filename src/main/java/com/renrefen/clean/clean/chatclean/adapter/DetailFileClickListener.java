/*
 * Click handler for a file row's check icon: it passes the view to TrackMethodHook.onClick, then
 * calls DetailItemAdapter.onItemCheck with the holder and the position captured when the row was
 * bound.
 */
package com.renrefen.clean.clean.chatclean.adapter;

import android.view.View;

import com.tellelix.tracker.TrackMethodHook;

final class DetailFileClickListener implements View.OnClickListener {

    private final DetailItemAdapter adapter;
    private final DetailItemAdapter.DetailBaseViewHolder holder;
    private final int position;

    DetailFileClickListener(DetailItemAdapter adapter, DetailItemAdapter.DetailBaseViewHolder holder, int position) {
        this.adapter = adapter;
        this.holder = holder;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        TrackMethodHook.onClick(v);
        adapter.onItemCheck(holder, position, v);
    }
}

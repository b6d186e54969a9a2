/*
 * Click handler for a media row's check icon: it passes the view to TrackMethodHook.onClick, then
 * calls DetailItemAdapter.onSelectClick with the holder and the position captured when the row was
 * bound.
 */
package com.renrefen.clean.clean.chatclean.adapter;

import android.view.View;

import com.tellelix.tracker.TrackMethodHook;

final class DetailMediaClickListener implements View.OnClickListener {

    private final DetailItemAdapter adapter;
    private final DetailItemAdapter.DetailBaseViewHolder holder;
    private final int position;

    DetailMediaClickListener(DetailItemAdapter adapter, DetailItemAdapter.DetailBaseViewHolder holder, int position) {
        this.adapter = adapter;
        this.holder = holder;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        TrackMethodHook.onClick(v);
        adapter.onSelectClick(holder, position, v);
    }
}

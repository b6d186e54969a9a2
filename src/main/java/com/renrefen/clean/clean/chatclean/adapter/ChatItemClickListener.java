/*
 * Click handler for one chat-clean row: it passes the view to TrackMethodHook.onClick, then calls
 * ChatCleanAdapter.onItemClick with the item fixed at construction.
 */
package com.renrefen.clean.clean.chatclean.adapter;

import android.view.View;

import com.renrefen.clean.clean.chatclean.c.ChatCleanItem;
import com.tellelix.tracker.TrackMethodHook;

final class ChatItemClickListener implements View.OnClickListener {

    private final ChatCleanAdapter adapter;
    private final ChatCleanItem item;

    ChatItemClickListener(ChatCleanAdapter adapter, ChatCleanItem item) {
        this.adapter = adapter;
        this.item = item;
    }

    @Override
    public void onClick(View v) {
        TrackMethodHook.onClick(v);
        adapter.onItemClick(item, v);
    }
}

/*
 * Reports each click on the list page's clean button to TrackMethodHook, then hands it to
 * ChatListFragment.onCleanClick, which checks scan progress first.
 */
package com.renrefen.clean.clean.chatclean.view;

import android.view.View;

import com.tellelix.tracker.TrackMethodHook;

final class CleanClickListener implements View.OnClickListener {

    private final ChatListFragment fragment;

    CleanClickListener(ChatListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        TrackMethodHook.onClick(v);
        this.fragment.onCleanClick(v);
    }
}

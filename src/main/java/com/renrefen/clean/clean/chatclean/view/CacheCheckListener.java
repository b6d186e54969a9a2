/*
 * Hands each check-state change of the list page's cache checkbox to
 * ChatListFragment.onCheckedChange, after first reporting it through TrackMethodHook.
 */
package com.renrefen.clean.clean.chatclean.view;

import android.widget.CompoundButton;

import com.tellelix.tracker.TrackMethodHook;

/**
 * 监听微信清理页缓存复选框选中状态变化
 */
final class CacheCheckListener implements CompoundButton.OnCheckedChangeListener {

    /**
     * Set once in the constructor; every callback goes to this fragment.
     */
    private final ChatListFragment fragment;

    CacheCheckListener(ChatListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        TrackMethodHook.onCheckedChanged(this, buttonView, isChecked);
        this.fragment.onCheckedChange(buttonView, isChecked);
    }
}

/*
 * Click listener that first passes the clicked view to TrackMethodHook.onClick, then hands the
 * same view to the owning CleanFragment's onEarnMoneyClick.
 */
package com.renrefen.clean.clean.view;

import android.view.View;

import com.tellelix.tracker.TrackMethodHook;

/**
 * CleanFragment 点击事件
 *
 */
final class CleanFragmentClickListener implements View.OnClickListener {

    private final CleanFragment fragment;

    CleanFragmentClickListener(CleanFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        TrackMethodHook.onClick(v);
        fragment.onEarnMoneyClick(v);
    }
}

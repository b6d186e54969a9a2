/*
 * Forwards clicks on the select-all bar to the fragment's onSelectAllClick, which calls the
 * presenter's removeFile; TrackMethodHook records the click first.
 */
package com.renrefen.clean.clean.preview.view;

import android.view.View;

import com.tellelix.tracker.TrackMethodHook;

final class SelectAllClickListener implements View.OnClickListener
{
    private final DetailItemFragment fragment;

    SelectAllClickListener(DetailItemFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v)
    {
        TrackMethodHook.onClick(v);
        fragment.onSelectAllClick(v);
    }
}

/*
 * Forwards clicks on the fragment's delete bar to onDeleteClick, which opens the confirmation
 * dialog; TrackMethodHook records the click first.
 */
package com.renrefen.clean.clean.preview.view;

import android.view.View;

import com.tellelix.tracker.TrackMethodHook;

final class DeleteClickListener implements View.OnClickListener
{
    private final DetailItemFragment fragment;

    DeleteClickListener(DetailItemFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v)
    {
        TrackMethodHook.onClick(v);
        fragment.onDeleteClick(v);
    }
}

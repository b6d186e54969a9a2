/*
 * Forwards clicks on the confirm dialog's delete text to the fragment's onConfirmDeleteClick,
 * reporting each click to TrackMethodHook before the fragment handles it.
 */
package com.renrefen.clean.clean.preview.view;

import android.view.View;

import com.tellelix.tracker.TrackMethodHook;

final class ConfirmDeleteClickListener implements View.OnClickListener
{
    private final DetailItemFragment fragment;

    ConfirmDeleteClickListener(DetailItemFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v)
    {
        TrackMethodHook.onClick(v);
        fragment.onConfirmDeleteClick(v);
    }
}

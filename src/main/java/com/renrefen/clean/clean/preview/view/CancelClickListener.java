/*
 * Forwards clicks on the confirm dialog's cancel text to the fragment's onCancelClick, after
 * reporting the click to TrackMethodHook.
 */
package com.renrefen.clean.clean.preview.view;

import android.view.View;

import com.tellelix.tracker.TrackMethodHook;

final class CancelClickListener implements View.OnClickListener
{
    private final DetailItemFragment fragment;

    CancelClickListener(DetailItemFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v)
    {
        TrackMethodHook.onClick(v);
        fragment.onCancelClick(v);
    }
}

/*
 * Routes back-button clicks in the preview activity: each click is first reported to
 * TrackMethodHook, then handed to the activity's onBackClick.
 */
package com.renrefen.clean.clean.preview.view;

import android.view.View;

import com.tellelix.tracker.TrackMethodHook;

final class BackClickListener implements View.OnClickListener
{
    private final MediaPreviewActivity activity;

    BackClickListener(MediaPreviewActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(View v)
    {
        TrackMethodHook.onClick(v);
        activity.onBackClick(v);
    }
}

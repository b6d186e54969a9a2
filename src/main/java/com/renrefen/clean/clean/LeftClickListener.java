/*
 * Click listener for the top bar's title text: it records the click with TrackMethodHook, then
 * forwards it through ActivityHelper to the caller's listener.
 */
package com.renrefen.clean.clean;

import android.view.View;

import com.tellelix.tracker.TrackMethodHook;

final class LeftClickListener implements View.OnClickListener {

    private final View.OnClickListener wrappedListener;

    LeftClickListener(View.OnClickListener listener) {
        this.wrappedListener = listener;
    }

    @Override
    public void onClick(View view) {
        TrackMethodHook.onClick(view);
        ActivityHelper.invokeLeftListener(wrappedListener, view);
    }
}

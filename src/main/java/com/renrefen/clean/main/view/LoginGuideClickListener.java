/*
 * Click listener for the login guide button that reports the click to the tracker, then hands it
 * to MainActivity.onLoginGuideClick.
 */
package com.renrefen.clean.main.view;

import android.view.View;

import com.tellelix.tracker.TrackMethodHook;

final class LoginGuideClickListener implements View.OnClickListener{
    private final MainActivity activity;

    LoginGuideClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        TrackMethodHook.onClick(view);
        activity.onLoginGuideClick(view);
    }
}

/*
 * Forwards clicks on the copy text to AboutUsActivity.onCopyWeChatClick after recording them with
 * TrackMethodHook.
 */
package com.renrefen.clean.setting.view;

import android.view.View;

import com.tellelix.tracker.TrackMethodHook;

final class AboutUsClickListener implements View.OnClickListener {

    private final AboutUsActivity activity;

    AboutUsClickListener(AboutUsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        TrackMethodHook.onClick(v);
        activity.onCopyWeChatClick(v);
    }

}

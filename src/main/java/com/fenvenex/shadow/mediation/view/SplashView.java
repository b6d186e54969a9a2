package com.fenvenex.shadow.mediation.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Holds the splash while it loads: sources draw into the hidden container, and the ad that is
 * shown is moved to the front.
 */
public class SplashView extends FrameLayout {
    private final FrameLayout container;

    public SplashView(Context context) {
        super(context);
        container = new FrameLayout(context);
        container.setVisibility(View.INVISIBLE);
        addView(container, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public FrameLayout getContainer() {
        return container;
    }

    /**
     * Shows the ad's view, or with null, clears what the sources drew.
     */
    public void setAdView(final ViewGroup adView) {
        post(new Runnable() {
            @Override
            public void run() {
                if (adView == null) {
                    container.removeAllViews();
                    return;
                }
                if (adView.getParent() != null && adView.getParent() != SplashView.this) {
                    ((ViewGroup) adView.getParent()).removeView(adView);
                }
                if (adView.getParent() == null) {
                    addView(adView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
                }
                adView.setVisibility(View.VISIBLE);
            }
        });
    }
}

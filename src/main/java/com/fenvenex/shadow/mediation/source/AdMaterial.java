package com.fenvenex.shadow.mediation.source;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.fenvenex.shadow.mediation.api.AdInteractionListener;
import com.fenvenex.shadow.mediation.display.RenderConfig;
import com.fenvenex.shadow.mediation.display.api.IAdDisplay;
import com.fenvenex.shadow.mediation.display.api.IInfoBar;

import java.util.List;

/**
 * A loaded native ad material: it draws itself into a display, or the host draws its texts and
 * registers the views that show it and take its clicks.
 */
public interface AdMaterial extends CacheSixItem {
    /**
     * @param listener told of show and clicks; may be null
     */
    void render(IAdDisplay display, RenderConfig config, AdInteractionListener listener);

    void registerViews(Context context, ViewGroup wrapper, List<View> clickViews, List<View> shownViews,
                       AdInteractionListener listener);

    /**
     * @return the kind of material: 5, 9 and 15 are videos, 7 a template
     */
    int getMaterialType();

    /**
     * Adds a value reported with the material's events.
     */
    void putExtra(String key, String value);

    /**
     * Takes the material's source off an info bar it was drawn into.
     */
    void releaseInfoBar(IInfoBar infoBar);

    boolean isDownloadApp();

    String getSource();

    String getTitle();

    String getDesc();

    String getIconUrl();

    void onVideoStart();

    void onResume();

    void onPause();

    void onVideoStop();
}

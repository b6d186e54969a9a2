package com.renrefen.clean.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.fenvenex.shadow.mediation.api.AdInteractionListener;
import com.fenvenex.shadow.mediation.display.RenderConfig;
import com.fenvenex.shadow.mediation.display.api.IAdDisplay;
import com.fenvenex.shadow.mediation.display.api.IInfoBar;
import com.fenvenex.shadow.mediation.source.AdMaterial;
import com.renrefen.clean.video.ad.TemplateAdvHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A template ad page draws its material into the page and passes the page's playback on.
 */
@RunWith(RobolectricTestRunner.class)
public class AdPageTest {

    private final List<String> calls = new ArrayList<>();

    @Test
    public void templatePageDrawsTheMaterialAndPassesPlaybackOn() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout page = new FrameLayout(activity);
        TemplateAdvHolder holder = new TemplateAdvHolder(page);
        holder.bindAd(new Material(), false);
        assertEquals(1, page.getChildCount());
        assertNotNull(((ViewGroup) page.getChildAt(0)).findViewWithTag("drawn"));

        holder.onVideoStart(null);
        holder.unbindInfoBar();
        holder.onResume();
        holder.hide();
        assertEquals(View.GONE, page.getChildAt(0).getVisibility());
        // shown, it plays; left, it pauses; back on screen, it plays again
        assertEquals(Arrays.asList("render [16]", "resume", "pause", "resume"), calls);
    }

    private class Material implements AdMaterial {
        @Override
        public void render(IAdDisplay display, RenderConfig config, AdInteractionListener listener) {
            calls.add("render " + Arrays.toString(config.flags));
            TextView content = new TextView(config.context);
            content.setTag("drawn");
            display.getMediaView().setContent(content);
        }

        @Override
        public void registerViews(Context context, ViewGroup wrapper, List<View> clickViews, List<View> shownViews,
                                  AdInteractionListener listener) {
        }

        @Override
        public int getMaterialType() {
            return 7;
        }

        @Override
        public void putExtra(String key, String value) {
        }

        @Override
        public void releaseInfoBar(IInfoBar infoBar) {
            calls.add("release");
        }

        @Override
        public boolean isDownloadApp() {
            return false;
        }

        @Override
        public String getSource() {
            return "test";
        }

        @Override
        public String getTitle() {
            return "title";
        }

        @Override
        public String getDesc() {
            return "desc";
        }

        @Override
        public String getIconUrl() {
            return null;
        }

        @Override
        public void onVideoStart() {
            calls.add("start");
        }

        @Override
        public void onResume() {
            calls.add("resume");
        }

        @Override
        public void onPause() {
            calls.add("pause");
        }

        @Override
        public void onVideoStop() {
            calls.add("stop");
        }
    }
}

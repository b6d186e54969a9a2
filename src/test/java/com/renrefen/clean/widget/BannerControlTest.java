package com.renrefen.clean.widget;

import static com.renrefen.clean.web.MediaTestSupport.started;
import static com.renrefen.clean.testing.Screens.texts;
import static com.renrefen.clean.testing.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.LinearLayout;

import com.renrefen.clean.common.bean.BannerConfig;
import com.renrefen.clean.config.ApiUrls;
import com.renrefen.clean.global.BannerControl;
import com.renrefen.clean.web.view.WebNewsSimpleActivity;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.List;
import java.util.Map;

import stubserver.BackendStub;

/**
 * The guide banners: fetched from the server for their locations and shown in BannerControlView,
 * a countdown first when the banner has one, then its title; a tap opens its page and is reported;
 * a location without a banner stays hidden.
 */
@RunWith(RobolectricTestRunner.class)
public class BannerControlTest {
    private static BackendStub backend;

    @BeforeClass
    public static void startServer() {
        backend = BackendStub.start();
    }

    @Test
    public void bannerCountsDownShowsItsTitleAndOpensItsPage() throws Exception {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        LinearLayout root = new LinearLayout(host);
        BannerControlView videoTop = new BannerControlView(host);
        BannerControlView ringTop = new BannerControlView(host);
        root.addView(videoTop);
        root.addView(ringTop);
        host.setContentView(root);

        @SuppressWarnings("unchecked")
        Map<BannerControl.Location, BannerConfig>[] loaded = new Map[1];
        BannerControl.INSTANCE.fetchBanners(map -> loaded[0] = map,
                BannerControl.Location.VIDEO_TOP_LEFT, BannerControl.Location.RING_TOP_LEFT);
        waitFor(() -> loaded[0] != null);
        BannerControl.INSTANCE.showBanner(host, videoTop, BannerControl.Location.VIDEO_TOP_LEFT, loaded[0]);
        BannerControl.INSTANCE.showBanner(host, ringTop, BannerControl.Location.RING_TOP_LEFT, loaded[0]);

        assertEquals(View.VISIBLE, videoTop.getVisibility());
        assertEquals(List.of("01:30"), texts(videoTop));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(List.of("01:29"), texts(videoTop));
        for (int second = 0; second < 90; second++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
        assertEquals(List.of("限时红包"), texts(videoTop));
        assertEquals(View.GONE, ringTop.getVisibility());

        started();
        videoTop.performClick();
        List<Intent> intents = started();
        // the app's start signed the user in: the banner's page opens
        assertEquals(WebNewsSimpleActivity.class.getName(), intents.get(0).getComponent().getClassName());
        assertEquals("https://h5.example/appfe/act/redbag.html", intents.get(0).getStringExtra("URL"));
        waitFor(() -> !backend.received(ApiUrls.clickBannerUrl).isEmpty());
        assertEquals("5", new JSONObject(backend.received(ApiUrls.clickBannerUrl).get(0)).getString("location"));
    }
}

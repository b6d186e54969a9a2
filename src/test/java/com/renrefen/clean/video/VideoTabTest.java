package com.renrefen.clean.video;

import static com.renrefen.clean.testing.Screens.texts;
import static com.renrefen.clean.testing.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.renrefen.business.common.prefs.PreferenceStore;
import com.renrefen.clean.R;
import com.renrefen.clean.config.ApiUrls;
import com.renrefen.clean.main.view.MainActivity;
import com.renrefen.clean.video.ad.GalleryAdvHolder;
import com.renrefen.clean.video.videodetail.view.widget.VideoLayerCallback;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import stubserver.BackendStub;

/**
 * The video tab of MainActivity: one full-screen video a page from the stand-in's catalogue, the
 * page the user stops on plays, the page left is reported; ad pages go in at the sites that the
 * ad-site config names.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoTabTest {
    private static BackendStub backend;

    @BeforeClass
    public static void startServer() {
        backend = BackendStub.start();
    }

    /** MainActivity opened, its video tab tapped: the feed, once its first page plays. */
    public static RecyclerView openVideoTab() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.tv_tab_video).performClick();
        waitFor(() -> main.findViewById(R.id.rv_video_pages) != null);
        RecyclerView pages = main.findViewById(R.id.rv_video_pages);
        waitFor(() -> pages.getChildCount() > 0 && playing(pages, 0));
        return pages;
    }

    static boolean playing(RecyclerView pages, int position) {
        RecyclerView.ViewHolder holder = pages.findViewHolderForAdapterPosition(position);
        return holder instanceof VideoLayerCallback && ((VideoLayerCallback) holder).isPlaying();
    }

    /** The user swipes up until the page stands still on the given position. */
    public static void swipeTo(RecyclerView pages, int position) throws Exception {
        pages.smoothScrollToPosition(position);
        waitFor(() -> pages.getScrollState() == RecyclerView.SCROLL_STATE_IDLE
                && ((LinearLayoutManager) pages.getLayoutManager()).findFirstCompletelyVisibleItemPosition() == position);
    }

    @Test
    public void thePageStoppedOnPlaysAndThePageLeftIsReported() throws Exception {
        RecyclerView pages = openVideoTab();
        assertTrue(texts(pages).contains("小视频 1"));
        int before = backend.received(ApiUrls.newsDyDataUrl).size();
        // the user likes the video and watches it for 40 s: two and a half rounds of its 16 s
        View page = pages.findViewHolderForAdapterPosition(0).itemView;
        page.findViewById(R.id.zan_layout).performClick();
        assertEquals("1", ((TextView) page.findViewById(R.id.tv_video_zan_num)).getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(40));

        swipeTo(pages, 1);
        waitFor(() -> playing(pages, 1) && !playing(pages, 0) && backend.received(ApiUrls.newsDyDataUrl).size() > before);
        JSONObject sent = new JSONObject(backend.received(ApiUrls.newsDyDataUrl).get(before));
        assertEquals("sv100001", sent.getString("rowkey"));
        assertEquals("up", sent.getString("direction"));
        // the video's length as the server gives it (videojs[].videoTime)
        assertEquals("16", sent.getString("videoalltime"));
        assertEquals("2", sent.getString("looptimes"));
        assertEquals("1", sent.getString("zan"));
    }

    /** With the stand-in's sites (pull_site 4), the ad goes in after the fourth page, fetched one page ahead. */
    @Test
    public void anAdPageFollowsTheFixedSite() throws Exception {
        RecyclerView pages = openVideoTab();
        // the sites the server named are kept: loop_site [2, 8] is stored as pages 2 and 10
        waitFor(() -> PreferenceStore.getInt("key_ring_loop_second_insert_position", 0) == 10);
        for (int i = 1; i <= 3; i++) {
            swipeTo(pages, i);
        }
        waitFor(() -> pages.getAdapter().getItemCount() > 8);
        swipeTo(pages, 4);
        assertTrue(pages.findViewHolderForAdapterPosition(4) instanceof GalleryAdvHolder);
        waitFor(() -> texts(pages.findViewHolderForAdapterPosition(4).itemView).contains("广告"));
        // the video after the ad is the fifth of the catalogue
        swipeTo(pages, 5);
        assertTrue(texts(pages.findViewHolderForAdapterPosition(5).itemView).contains("小视频 5"));
    }
}

package com.renrefen.clean.video;

import static com.renrefen.clean.web.MediaTestSupport.started;
import static com.renrefen.clean.testing.Screens.texts;
import static com.renrefen.clean.testing.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;

import com.renrefen.business.common.view.xrecycleview.XRecyclerView;
import com.renrefen.clean.R;
import com.renrefen.clean.config.ApiUrls;
import com.renrefen.clean.video.videodetail.view.activity.DouYinVideoActivity;
import com.renrefen.clean.video.videostream.view.fragment.SmallVideoStreamFragment;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.List;

import stubserver.BackendStub;

/**
 * The two-column small-video stream: the user pulls it, it fills from the stand-in's stream list
 * and tells the server which videos were shown; a tap opens the video detail, which plays from
 * the tapped video on and then loads videos the stream has not shown.
 */
@RunWith(RobolectricTestRunner.class)
public class SmallVideoStreamTest {
    private static BackendStub backend;

    @BeforeClass
    public static void startServer() {
        backend = BackendStub.start();
    }

    @Test
    public void pulledStreamShowsReportsAndOpensTheTappedVideo() throws Exception {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, new SmallVideoStreamFragment()).commitNow();
        XRecyclerView list = host.findViewById(R.id.recyclerView);
        list.refresh();
        waitFor(() -> list.getChildCount() > 2 && texts(list).contains("小视频 1"));

        // the videos shown are told to the server once the list is laid out
        waitFor(() -> !backend.received(ApiUrls.enterScreenUrl).isEmpty());
        JSONArray shown = new JSONArray(new JSONObject(backend.received(ApiUrls.enterScreenUrl).get(0)).getString("showlist"));
        assertEquals("sv100001", shown.getJSONObject(0).getString("rowkey"));

        started();
        RecyclerView.ViewHolder third = list.findViewHolderForAdapterPosition(2);
        third.itemView.findViewById(R.id.item_rl_small_video_root).performClick();
        List<Intent> intents = started();
        assertEquals(DouYinVideoActivity.class.getName(), intents.get(0).getComponent().getClassName());

        DouYinVideoActivity detail = Robolectric.buildActivity(DouYinVideoActivity.class, intents.get(0)).setup().get();
        RecyclerView pages = detail.findViewById(R.id.rv_video_pages);
        waitFor(() -> VideoTabTest.playing(pages, 0));
        assertTrue(texts(pages.findViewHolderForAdapterPosition(0).itemView).contains("小视频 3"));

        // near the end of the four videos brought along the detail loads more; the first page
        // holds only videos the stream already showed, so after the ad page the ninth comes
        for (int i = 2; i <= 4; i++) {
            VideoTabTest.swipeTo(pages, i);
            watchAMoment();
        }
        waitFor(() -> pages.getAdapter().getItemCount() > 5);
        VideoTabTest.swipeTo(pages, 5);
        assertTrue(texts(pages.findViewHolderForAdapterPosition(5).itemView).contains("小视频 9"));
    }

    /** The user watches the page a moment (a second of real time): what it asked the server comes back. */
    private static void watchAMoment() throws InterruptedException {
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(100);
        }
    }
}

package com.renrefen.clean.floattimer;

import static com.renrefen.clean.login.AccountTestSupport.startedAsGuest;
import static com.renrefen.clean.login.AccountTestSupport.waitFor;
import static com.renrefen.clean.video.VideoTabTest.openVideoTab;
import static com.renrefen.clean.video.VideoTabTest.swipeTo;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renrefen.clean.R;
import com.renrefen.clean.video.ad.GalleryAdvHolder;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import stubserver.BackendStub;

/**
 * The float timer on the video tab: the feed's video ad page shows the ball with the user's round,
 * its ring runs while the user watches, a full round pays its coins through the server, and
 * turning the page takes the ball away and reports the time.
 */
@RunWith(RobolectricTestRunner.class)
public class FloatTimerCoinsTest {
    private static final String TIMER = "float-timer-api.example/time-coin/";

    @BeforeClass
    public static void startServer() {
        BackendStub.start();
    }

    @Test
    public void theVideoAdPagesBallPaysAFullRound() throws Exception {
        startedAsGuest();
        RecyclerView pages = openVideoTab();
        // the stand-in's ad sites put the feed's ad page after the fourth video
        for (int i = 1; i <= 3; i++) {
            swipeTo(pages, i);
        }
        waitFor(() -> pages.getAdapter().getItemCount() > 8);
        swipeTo(pages, 4);
        assertTrue(pages.findViewHolderForAdapterPosition(4) instanceof GalleryAdvHolder);

        ViewGroup content = pages.getRootView().findViewById(android.R.id.content);
        waitFor(() -> content.findViewById(R.id.tv_count) != null);
        TextView count = content.findViewById(R.id.tv_count);
        waitFor(() -> "1/5".equals(count.getText().toString()));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        waitFor(() -> "2/5".equals(count.getText().toString()));
        assertEquals("+50 金币", ((TextView) content.findViewById(R.id.tv_make_gold)).getText().toString());
        assertTrue(BackendStub.start().received(TIMER + "settlement").get(0).contains("\"group_num\":\"1\""));

        swipeTo(pages, 5);
        assertNull(content.findViewById(R.id.tv_count));
        assertEquals(1, BackendStub.start().await(TIMER + "update", 1, 10000).size());
    }
}

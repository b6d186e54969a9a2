package com.renrefen.clean.floattimer;

import static com.renrefen.clean.login.AccountTestSupport.startedAsGuest;
import static com.renrefen.clean.login.AccountTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renrefen.clean.R;
import com.renrefen.megatron.cloudcontrol.CloudControlManager;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import stubserver.BackendStub;

/**
 * The float timer over a video: the ball shows the user's round, a full round of the ring pays its
 * coins through the server, and leaving the video takes the ball away and reports the time.
 */
@RunWith(RobolectricTestRunner.class)
public class FloatTimerCoinsTest {
    private static final String TIMER = "float-timer-api.example/time-coin/";

    @BeforeClass
    public static void startServer() {
        BackendStub.start();
    }

    @Test
    public void aFullRoundPaysItsCoins() throws Exception {
        startedAsGuest();
        waitFor(() -> CloudControlManager.getConfig().getActivitySiteShow());
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ViewGroup content = activity.findViewById(android.R.id.content);

        FloatTimerManager.getInstance().start(activity);
        waitFor(() -> content.getChildCount() == 1);
        TextView count = content.findViewById(R.id.tv_count);
        waitFor(() -> "1/5".equals(count.getText().toString()));

        FloatTimerManager.getInstance().scheduleCountdown();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        waitFor(() -> "2/5".equals(count.getText().toString()));
        assertEquals("+50 金币", ((TextView) content.findViewById(R.id.tv_make_gold)).getText().toString());
        assertTrue(BackendStub.start().received(TIMER + "settlement").get(0).contains("\"group_num\":\"1\""));

        FloatTimerManager.getInstance().stop(activity);
        assertNull(content.findViewById(R.id.tv_count));
        assertEquals(1, BackendStub.start().await(TIMER + "update", 1, 10000).size());
    }
}

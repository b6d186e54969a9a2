package com.tellelix.tracker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.Button;

import com.tellelix.tracker.utils.PathUtil;
import com.tellelix.tracker.utils.StringEncrypt;

import java.time.Duration;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * Job 1: an activity's show, and the show and click of a widget that the config tracks, become
 * stored events.
 */
@RunWith(RobolectricTestRunner.class)
public class TrackedEventStoreTest {

    @Test
    public void pageShowWidgetImpressionAndTrackedClickAreStored() throws Exception {
        TrackerTestSupport.init(RuntimeEnvironment.getApplication());
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).create();
        Activity activity = controller.get();
        Button button = new Button(activity);
        button.setText("Go");
        button.setOnClickListener(v -> TrackMethodHook.onClick(v));
        activity.setContentView(button);
        // the SDK config names the widgets to track, with their page
        String widgetId = PathUtil.getViewNode(button).getWidgetID();
        TelleLix.WidgetInfo info = new TelleLix.WidgetInfo();
        info.setPageId("home");
        TelleLix.widgetInfos.put(widgetId, info);

        controller.start().resume().visible();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        TrackerTestSupport.awaitIdle();
        button.performClick();

        List<JSONObject> events = TrackerTestSupport.awaitStored(3);
        assertEquals(events.toString(), 3, events.size());
        JSONObject show = events.get(0);
        assertEquals("2", show.getString("ab"));
        assertEquals(StringEncrypt.Encrypt("android.app.Activity", "SHA-256"), show.getString("am"));
        assertEquals("Activity", show.getString("ad"));
        assertFalse(Reporter.BATCH_NUMBER.isEmpty());
        assertEquals(Reporter.BATCH_NUMBER, show.getString("ak"));

        JSONObject impression = events.get(1);
        assertEquals("2", impression.getString("ab"));
        assertEquals("Activity", impression.getString("ad"));
        assertEquals(1, impression.getJSONArray("an").length());
        assertEquals(widgetId, impression.getJSONArray("an").getJSONObject(0).getString("widget_id"));

        JSONObject click = events.get(2);
        assertEquals("1", click.getString("ab"));
        assertEquals(widgetId, click.getString("am"));
        assertEquals("Go", click.getString("ah"));
        assertTrue(click.getString("ae"), click.getString("ae").startsWith("Activity/MainWindow/"));
        assertEquals("home", TelleLix.getInstance().LAST_PAGE_ID);
    }
}

package com.tellelix.tracker;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.renrefen.clean.track.TestDialog;
import com.renrefen.clean.track.TestWebView;
import com.tellelix.tracker.utils.StringEncrypt;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.List;

/**
 * The app's track test dialog is stored as a show of its own on the page that opened it.
 */
@RunWith(RobolectricTestRunner.class)
public class TrackTestDialogTest {

    @Test
    public void testDialogShowIsStoredUnderItsPage() throws Exception {
        TrackerTestSupport.init(RuntimeEnvironment.getApplication());
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        activity.setContentView(new TestWebView(activity));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        TrackerTestSupport.awaitIdle();
        int before = TrackerTestSupport.stored().size();

        new TestDialog(activity).show();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        TrackerTestSupport.awaitIdle();

        List<JSONObject> events = TrackerTestSupport.awaitStored(before + 1);
        JSONObject show = events.get(events.size() - 1);
        assertEquals("2", show.getString("ab"));
        assertEquals("Activity", show.getString("ad"));
        assertEquals(StringEncrypt.Encrypt("android.app.Activity" + TestDialog.class.getCanonicalName(), "SHA-256"),
                show.getString("am"));
    }
}

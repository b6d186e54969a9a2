package com.tellelix.tracker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.tellelix.tracker.manager.TrackWebChromeClient;
import com.tellelix.tracker.utils.PathUtil;

import java.lang.ref.WeakReference;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * Job 4: a page's progress, seen through TrackWebChromeClient, hooks the page and loads the track
 * script; what the script reports through the JS bridge becomes stored events and the current page.
 * A mark that the server refuses answers the page as failed. A tracked WebView that stays shown is
 * reported shown once.
 */
@RunWith(RobolectricTestRunner.class)
public class WebTrackingTest {

    @Test
    public void progressLoadsTheTrackScriptAndBridgeReportsAreStored() throws Exception {
        TrackerTestSupport.init(RuntimeEnvironment.getApplication());
        AtomicInteger ownProgress = new AtomicInteger();
        WebView webView = trackedPage(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                ownProgress.set(newProgress);
            }
        });

        assertEquals(80, ownProgress.get());
        String loaded = shadowOf(webView).getLastLoadedUrl();
        assertTrue(loaded, loaded.startsWith("javascript:") && loaded.contains(UrlConstant.URL_TRACK_JS));

        callBridge(webView, "{\"method\":\"onShow\",\"callback\":\"cb\",\"data\":{\"pageId\":\"/page\","
                + "\"logs\":[{\"widget_id\":\"h1\"},{\"widget_id\":\"h2\"}]}}");

        List<JSONObject> events = TrackerTestSupport.awaitStored(3);
        assertEquals(events.toString(), 3, events.size());
        assertEquals("h1", events.get(1).getString("widget_id"));
        assertEquals("h2", events.get(2).getString("widget_id"));
        assertEquals("h5", events.get(2).getString("aa"));
        assertEquals("2", events.get(2).getString("ab"));
        assertEquals("/page", TelleLix.getInstance().LAST_PAGE_ID);
        assertFalse(TelleLix.getInstance().lastPageIsApp);
    }

    @Test
    public void aMarkTheServerRefusesIsAnsweredAsFailed() throws Exception {
        TrackerTestSupport.init(RuntimeEnvironment.getApplication());
        WebView webView = trackedPage(new WebChromeClient());
        // no widget id: the server refuses the mark
        callBridge(webView, "{\"method\":\"onConfig\",\"callback\":\"cfg_done\",\"data\":{\"widget_id\":\"\",\"report_from\":\"h5\"}}");
        TrackerTestSupport.awaitIdle();
        shadowOf(Looper.getMainLooper()).idle();

        String answer = shadowOf(webView).getLastEvaluatedJavascript();
        assertTrue(answer, answer != null && answer.contains("cfg_done") && answer.contains("失败"));
    }

    @Test
    public void aShownWebViewIsReportedOnceWhileItStaysShown() throws Exception {
        TrackerTestSupport.init(RuntimeEnvironment.getApplication());
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).create();
        Activity activity = controller.get();
        WebView webView = new WebView(activity);
        activity.setContentView(webView);
        String widgetId = PathUtil.getViewNode(webView).getWidgetID();
        TelleLix.WidgetInfo info = new TelleLix.WidgetInfo();
        info.setPageId("web");
        TelleLix.widgetInfos.put(widgetId, info);
        controller.start().resume().visible();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        TrackerTestSupport.awaitIdle();

        // the page lays out again: another impression pass
        activity.getWindow().getDecorView().getViewTreeObserver().dispatchOnGlobalLayout();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        TrackerTestSupport.awaitIdle();

        int shows = 0;
        for (JSONObject event : TrackerTestSupport.stored()) {
            JSONArray widgets = event.optJSONArray("an");
            for (int i = 0; widgets != null && i < widgets.length(); i++) {
                shows += widgetId.equals(widgets.getJSONObject(i).optString("widget_id")) ? 1 : 0;
            }
        }
        assertEquals(1, shows);
    }

    /** A shown WebView behind TrackWebChromeClient over own, after its page's progress reached 80. */
    private static WebView trackedPage(WebChromeClient own) {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        WebView webView = new WebView(activity);
        activity.setContentView(webView);
        TrackWebChromeClient client = new TrackWebChromeClient(new WeakReference<>(own));
        webView.setWebChromeClient(client);
        webView.loadUrl("https://h5.example/page");
        client.onProgressChanged(webView, 80);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        return webView;
    }

    /** What the page's script does: _xms_bridge.call(json), on the page's own thread. */
    private static void callBridge(WebView webView, String json) throws Exception {
        Object bridge = shadowOf(webView).getJavascriptInterface("_xms_bridge");
        Method call = bridge.getClass().getMethod("call", String.class);
        call.setAccessible(true);
        Executors.newSingleThreadExecutor().submit(() -> call.invoke(bridge, json)).get();
    }
}

package com.tellelix.tracker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.webkit.WebView;

import com.sun.net.httpserver.HttpServer;
import com.tellelix.tracker.manager.JsBridgeManager;
import com.tellelix.tracker.models.ActionEvent;
import com.tellelix.tracker.models.ActionEventList;
import com.tellelix.tracker.processor.ProcessorCenter;
import com.tellelix.tracker.utils.StringEncrypt;

import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

import stubserver.BackendStub;

/**
 * Job 2: stored events go up in one batch when the app leaves the foreground and are removed once
 * the server took them; then the error paths around it.
 */
@RunWith(RobolectricTestRunner.class)
public class EventUploadTest {
    private static final String UPLOAD = TrackerTestSupport.UPLOAD_URL;

    @Test
    public void storedEventsGoUpInOneBatchAndLeaveTheStore() throws Exception {
        BackendStub stub = TrackerTestSupport.init(RuntimeEnvironment.getApplication());
        assertTrue("the SDK config switched reporting on", TelleLix.getInstance().getmPConfig().isReportOnff());
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup();
        ActionEvent click = ActionEvent.makeClickEvent();
        click.setWidget_id("w2");
        TrackerAgent.trackEvent("w2", null, click);
        assertEquals(2, TrackerTestSupport.awaitStored(2).size());
        int before = stub.received(UPLOAD).size();

        controller.pause().stop();

        List<String> got = stub.await(UPLOAD, before + 1, 10000);
        TrackerTestSupport.awaitIdle();
        assertEquals(before + 1, got.size());
        JSONObject body = decode(got.get(before));
        assertEquals("860000000000001", body.getString("a"));
        JSONArray param = body.getJSONArray("param");
        assertEquals(2, param.length());
        assertEquals(StringEncrypt.Encrypt("android.app.Activity", "SHA-256"), param.getJSONObject(0).getString("am"));
        assertEquals("w2", param.getJSONObject(1).getString("am"));
        assertEquals(0, TrackerTestSupport.stored().size());
    }

    @Test
    public void aFullBatchGoesUpAloneAndTheRestWaits() throws Exception {
        BackendStub stub = TrackerTestSupport.init(RuntimeEnvironment.getApplication());
        Reporter.BATCH_NUMBER = String.valueOf(System.currentTimeMillis());
        int batch = TelleLix.getInstance().getmPConfig().getReportNum();
        ActionEventList list = new ActionEventList(System.currentTimeMillis());
        for (int i = 0; i < batch + 5; i++) {
            ActionEvent event = ActionEvent.makeShowEvent();
            event.setWidget_id("w" + i);
            list.al.add(event);
        }
        int before = stub.received(UPLOAD).size();

        Executors.newSingleThreadExecutor().submit(() -> TelleLix.getInstance().getPrefaceEventBus().post(list)).get();

        List<String> got = stub.await(UPLOAD, before + 1, 10000);
        TrackerTestSupport.awaitIdle();
        assertEquals(before + 1, stub.received(UPLOAD).size());
        JSONArray param = decode(got.get(before)).getJSONArray("param");
        assertEquals(batch, param.length());
        assertEquals("w0", param.getJSONObject(0).getString("am"));
        List<JSONObject> left = TrackerTestSupport.stored();
        assertEquals(5, left.size());
        assertEquals("w" + batch, left.get(0).getString("am"));
    }

    @Test
    public void failedUploadKeepsTheEvents() throws Exception {
        TrackerTestSupport.init(RuntimeEnvironment.getApplication());
        AtomicInteger hits = new AtomicInteger();
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            exchange.getRequestBody().readAllBytes();
            hits.incrementAndGet();
            exchange.sendResponseHeaders(500, -1);
            exchange.close();
        });
        server.start();
        try {
            UrlConstant.URL_SAVE_BEHAVIOR_V2 = "http://127.0.0.1:" + server.getAddress().getPort() + "/upload";
            Robolectric.buildActivity(Activity.class).setup();
            assertEquals(1, TrackerTestSupport.awaitStored(1).size());

            ProcessorCenter.eventUploader.flushAllEvent();
            TrackerTestSupport.awaitIdle();

            assertEquals(1, hits.get());
            assertEquals(1, TrackerTestSupport.stored().size());
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void emptyStoreSendsNothing() throws Exception {
        BackendStub stub = TrackerTestSupport.init(RuntimeEnvironment.getApplication());
        Reporter.BATCH_NUMBER = String.valueOf(System.currentTimeMillis());
        int before = stub.received(UPLOAD).size();

        ProcessorCenter.eventUploader.flushAllEvent();
        TrackerTestSupport.awaitIdle();

        assertEquals(before, stub.received(UPLOAD).size());
    }

    @Test
    public void eventsOutsideABatchAndBrokenH5CallsAreNotStored() throws Exception {
        TrackerTestSupport.init(RuntimeEnvironment.getApplication());
        WebView webView = new WebView(RuntimeEnvironment.getApplication());
        JsBridgeManager.hookWebViewIfNeeded(webView);
        Object bridge = Shadows.shadowOf(webView).getJavascriptInterface("_xms_bridge");
        Method call = bridge.getClass().getMethod("call", String.class);
        call.setAccessible(true);
        // Posted off the main thread, as the page's JS bridge does, so each is handled before the next line.
        ExecutorService jsThread = Executors.newSingleThreadExecutor();
        jsThread.submit(() -> {
            ActionEvent early = ActionEvent.makeClickEvent();
            early.setWidget_id("early");
            TrackerAgent.trackEvent("early", null, early);
            Reporter.BATCH_NUMBER = String.valueOf(System.currentTimeMillis());
            call.invoke(bridge, "{\"method\":\"onClick\"");
            return call.invoke(bridge, "{\"method\":\"onClick\",\"callback\":\"cb\",\"data\":{\"widget_id\":\"h5ok\"}}");
        }).get();
        jsThread.shutdown();

        List<JSONObject> events = TrackerTestSupport.stored();
        assertEquals(1, events.size());
        assertEquals("h5ok", events.get(0).getString("widget_id"));
        assertEquals("h5", events.get(0).getString("aa"));
    }

    /** An upload's JSON: the tracker sends {"data": Base64 of it}, which the stand-in keeps as sent or decoded. */
    private static JSONObject decode(String content) throws Exception {
        JSONObject sent = new JSONObject(content);
        if (!sent.has("data")) {
            return sent;
        }
        return new JSONObject(new String(Base64.getDecoder().decode(sent.getString("data")), StandardCharsets.UTF_8));
    }
}

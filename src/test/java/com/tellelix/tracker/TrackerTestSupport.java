package com.tellelix.tracker;

import android.app.Application;
import android.os.Handler;

import com.tellelix.eventbus.EventBus;
import com.tellelix.tracker.circle.CircleManager;
import com.tellelix.tracker.circle.FloatWindowManager;
import com.tellelix.tracker.circle.RedCircleViewManager;
import com.tellelix.tracker.db.DBManager;
import com.tellelix.tracker.processor.ProcessorCenter;
import com.tellelix.tracker.utils.ThreadManager;
import com.tellelix.tracker.utils.ViewHelper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

import stubserver.BackendStub;

/**
 * Starts the tracker as the app does (common params, then init), against the backend stand-in,
 * after dropping the singletons that the app's start or an earlier test in this sandbox left. Requests run on one thread,
 * so a test can wait for all that is queued.
 */
final class TrackerTestSupport {
    static final String UPLOAD_URL = "https://log.example/user_behavior/behavior/saveUserBehaviorInfoV4";

    static ExecutorService net;

    static BackendStub init(Application app) throws Exception {
        // the tracker the app's start set up stops watching the app's activities before it is dropped
        TelleLix.getInstance().setSDKOff(true);
        clear(TelleLix.class, "mTelleLix");
        clear(EventBus.class, "defaultInstance");
        clear(DBManager.class, "sInstance");
        clear(CircleManager.class, "sInstance");
        clear(RedCircleViewManager.class, "instance");
        clear(FloatWindowManager.class, "sInstance");
        TelleLix.widgetInfos.clear();
        ViewHelper.impressionItemViews.clear();
        Reporter.BATCH_NUMBER = null;

        BackendStub stub = BackendStub.start();
        // requests of the app's start (or of the test before) finish on their executor, awaited below
        ExecutorService before = ThreadManager.getInstance().mNetIOExecutor;
        net = Executors.newSingleThreadExecutor();
        TelleLix.getInstance().setCommonParams(() -> {
            Map<String, String> params = new HashMap<>();
            params.put("appver", "1.0.0");
            params.put("apptypeid", "testapp");
            params.put("imei", "860000000000001");
            return params;
        });
        TelleLix.getInstance().init(app, "testappkey000000", false,
                new PConfig.Build(new HashMap<String, String>()).setNetIOExecutor(net).build());
        before.shutdown();
        before.awaitTermination(20, TimeUnit.SECONDS);
        awaitIdle();
        return stub;
    }

    /** Waits until the request thread and the uploader thread have nothing left to do. */
    static void awaitIdle() throws Exception {
        for (int i = 0; i < 2; i++) {
            net.submit(() -> { }).get(20, TimeUnit.SECONDS);
            Handler uploader = ProcessorCenter.eventUploader.getHandler();
            CountDownLatch latch = new CountDownLatch(1);
            uploader.post(latch::countDown);
            latch.await(20, TimeUnit.SECONDS);
        }
    }

    /** The stored events, oldest first, waiting up to 10 s for at least count of them. */
    static List<JSONObject> awaitStored(int count) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        List<JSONObject> events = stored();
        while (events.size() < count && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            events = stored();
        }
        return events;
    }

    static List<JSONObject> stored() throws Exception {
        List<JSONObject> events = new ArrayList<>();
        android.util.Pair<String, List<String>> rows = DBManager.getsInstance().generateAllDataString();
        if (rows != null) {
            for (String row : rows.second) {
                events.add(new JSONObject(row));
            }
        }
        return events;
    }

    private static void clear(Class<?> clazz, String field) throws Exception {
        Field f = clazz.getDeclaredField(field);
        f.setAccessible(true);
        f.set(null, null);
    }
}

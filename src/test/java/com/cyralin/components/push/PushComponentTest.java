package com.cyralin.components.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.provider.Settings;

import com.cyralin.components.push.business.NotificationMsg;
import com.cyralin.components.push.business.PushBusinessManager;
import com.cyralin.components.push.business.STPushIntentService;
import com.cyralin.components.push.config.PushAppIdHolder;
import com.cyralin.components.push.config.PushConfig;
import com.cyralin.components.push.config.PushController;
import com.cyralin.components.push.config.PushDispatcher;
import com.cyralin.components.push.config.callback.PushCallback;
import com.cyralin.components.push.config.callback.RequestCallback;
import com.my.sdk.stpush.STPushManager;
import com.my.sdk.stpush.open.message.STPenetrateMessage;
import com.renrefen.clean.push.GsonPushParser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * The push component with the SDK stand-in: set up as the app's PushManager does it, with the app's
 * own parser and a callback that records what the app would get.
 */
@RunWith(RobolectricTestRunner.class)
public class PushComponentTest {

    private static final String MESSAGE = "{\"id\":\"7\",\"title\":\"Junk found\",\"desc\":\"Clean now\","
            + "\"url\":\"https://example.test/clean\",\"open_type\":\"3\"}";

    private Application app;
    private final Recorder recorder = new Recorder();

    @Before
    public void setUp() throws Exception {
        for (Class<?> c : new Class<?>[]{PushController.class, PushDispatcher.class, PushBusinessManager.class,
                PushConfig.class, PushAppIdHolder.class, STPushManager.class}) {
            Field f = c.getDeclaredField("instance");
            f.setAccessible(true);
            f.set(null, null);
        }
        app = RuntimeEnvironment.getApplication();
        // a device always has one; it is the registration id until the client id comes
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");
    }

    private void startPush() {
        PushBusinessManager.getInstance().setEnabled(true);
        PushConfig.getInstance().setContext(app);
        PushController controller = PushController.getInstance();
        controller.setParser(new GsonPushParser());
        controller.setCallback(recorder);
        controller.init(app, false);
        PushAppIdHolder.getInstance().setForceRefresh(true).start(app);
        runStartedServices();
    }

    /** What the SDK and the notifications sent to the push service, run as the system would. */
    private void runStartedServices() {
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            Robolectric.buildIntentService(STPushIntentService.class, intent).create().handleIntent();
        }
    }

    private void deliver(String content) {
        STPushManager.getInstance().deliverPenetrateMessage(new STPenetrateMessage("m1", content));
        runStartedServices();
    }

    private void setMainProcessImportance(int importance) {
        ActivityManager.RunningAppProcessInfo info = new ActivityManager.RunningAppProcessInfo(app.getPackageName(), android.os.Process.myPid(), null);
        info.importance = importance;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(info));
    }

    private List<Notification> notifications() {
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    /** The foreground check answers from a worker thread through the main looper. */
    private static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 200 && !condition.call(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("timed out", condition.call());
    }

    private NotificationMsg receiveInBackgroundAndShow() throws Exception {
        startPush();
        setMainProcessImportance(ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED);
        deliver(MESSAGE);
        waitFor(() -> recorder.request != null);
        NotificationMsg msg = new GsonPushParser().parse(recorder.data, NotificationMsg.class);
        msg.setSymbolId(recorder.symbolId);
        recorder.request.onComplete(msg, true, null);
        return msg;
    }

    @Test
    public void registersAtStartAndKeepsClientId() {
        startPush();

        assertNotNull(recorder.clientId);
        assertEquals(recorder.clientId, PushController.getInstance().getRegistrationId());
    }

    @Test
    public void backgroundMessageBecomesNotification() throws Exception {
        receiveInBackgroundAndShow();

        assertFalse(recorder.foreground);
        assertEquals("m1", recorder.symbolId);
        assertEquals(MESSAGE, recorder.data);
        Notification notification = notifications().get(0);
        assertEquals("Junk found", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Clean now", notification.extras.getString(Notification.EXTRA_TEXT));
        assertEquals("m1", recorder.shown.getSymbolId());
    }

    @Test
    public void foregroundMessageGoesToOpenScreen() throws Exception {
        startPush();
        setMainProcessImportance(ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND);
        deliver(MESSAGE);
        waitFor(() -> recorder.request != null);

        assertTrue(recorder.foreground);
        assertTrue(notifications().isEmpty());
    }

    @Test
    public void tappingNotificationHandsItsTargetToApp() throws Exception {
        receiveInBackgroundAndShow();
        Intent tap = shadowOf(notifications().get(0).contentIntent).getSavedIntent();
        app.startService(tap);
        runStartedServices();
        waitFor(() -> recorder.clicked != null);

        assertEquals("https://example.test/clean", recorder.clicked.getForwardUrl());
        assertEquals("m1", recorder.clicked.getSymbolId());
        assertFalse(recorder.clickedInForeground);
    }

    @Test
    public void malformedMessageIsDropped() throws Exception {
        startPush();
        deliver("{\"title\": broken");
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("m1", recorder.penetrated.getMessageId());
        assertNull(recorder.request);
        assertTrue(notifications().isEmpty());
    }

    @Test
    public void registrationFailureKeepsNoClientId() {
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        startPush();

        assertNull(recorder.clientId);
        assertNull(PushConfig.getInstance().getToken());
    }

    private static class Recorder extends PushCallback {
        String clientId;
        STPenetrateMessage penetrated;
        String data;
        String symbolId;
        boolean foreground;
        RequestCallback<NotificationMsg> request;
        NotificationMsg shown;
        NotificationMsg clicked;
        boolean clickedInForeground;

        @Override
        public void onClientIdReceived(Context context, String appId, String clientId) {
            this.clientId = clientId;
        }

        @Override
        public void onPenetrateMessage(Context context, STPenetrateMessage msg, String appId) {
            penetrated = msg;
        }

        @Override
        public void onPushData(Context context, String data, String symbolId, boolean isForeground, RequestCallback<NotificationMsg> callback) {
            this.data = data;
            this.symbolId = symbolId;
            this.foreground = isForeground;
            this.request = callback;
        }

        @Override
        public void onNotificationShow(Context context, NotificationMsg msg) {
            shown = msg;
        }

        @Override
        public void onNotificationClick(Context context, NotificationMsg msg, boolean isForeground) {
            clicked = msg;
            clickedInForeground = isForeground;
        }

        @Override
        public void onNotificationCleared(Context context, NotificationMsg msg) {
        }
    }
}

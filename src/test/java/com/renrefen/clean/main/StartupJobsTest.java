package com.renrefen.clean.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v4.app.Fragment;

import com.cyralin.components.push.business.STPushIntentService;
import com.my.sdk.stpush.STPushManager;
import com.my.sdk.stpush.open.message.STPenetrateMessage;
import com.renrefen.clean.main.view.BaseMainTabFragment;
import com.renrefen.clean.main.view.MainActivity;
import com.renrefen.clean.task.view.TaskFragment;
import com.renrefen.clean.web.view.WebNewsSimpleActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.Collections;
import java.util.function.BooleanSupplier;

import stubserver.BackendStub;

/**
 * The jobs that the app's start sets going: push messages through PushManager's listener (the
 * push SDK stand-in delivers them, the system runs the push service) into the banner push router.
 */
@RunWith(RobolectricTestRunner.class)
public class StartupJobsTest {

    @BeforeClass
    public static void startServer() {
        BackendStub.start();
    }

    @Test
    public void pushInTheForegroundOpensItsTab() throws Exception {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        setMainProcessImportance(ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND);

        push("{\"id\":\"7\",\"title\":\"签到\",\"desc\":\"今天的金币\",\"url\":\"\",\"open_type\":\"5\"}");

        waitFor(() -> shown(main) instanceof TaskFragment);
        assertEquals(1003, main.getTabBar().getCurrentTab());
        // the user leaves the app
        controller.pause().stop().destroy();
    }

    @Test
    public void pushInTheBackgroundIsANotificationThatOpensTheAppAndItsPage() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        setMainProcessImportance(ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED);

        push("{\"id\":\"8\",\"title\":\"清理\",\"desc\":\"垃圾太多\",\"url\":\"https://h5.example/clean.html\","
                + "\"open_type\":\"1\",\"img\":\"https://static.example/banner/push.png\"}");
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        waitFor(() -> shadowOf(manager).getAllNotifications().size() == 1);
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("清理", notification.extras.getString(Notification.EXTRA_TITLE));
        assertNotNull("the picture's own view", notification.contentView);

        // the user taps it
        while (shadowOf(app).getNextStartedActivity() != null) {
            // what the app started before
        }
        runService(shadowOf(notification.contentIntent).getSavedIntent());
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent launch = shadowOf(app).getNextStartedActivity();
        assertTrue(launch.toString(), launch.getBooleanExtra("open_self", false));

        // the app's start reaches its main screen, and the page opens
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent page = shadowOf(app).getNextStartedActivity();
        assertEquals(WebNewsSimpleActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("https://h5.example/clean.html", page.getStringExtra("URL"));
    }

    @Test
    public void netChangeFetchesTheConfigAgainOnReconnect() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        String config = "https://api.example/config/setting-config";
        BackendStub.start().await(config, 1, 10000);

        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(connectivity).setActiveNetworkInfo(null);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        Thread.sleep(1000);
        int offline = BackendStub.start().received(config).size();

        shadowOf(connectivity).setActiveNetworkInfo(network);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(offline + 1, BackendStub.start().await(config, offline + 1, 10000).size());
    }

    private static void push(String content) throws Exception {
        runStartedServices();
        STPushManager.getInstance().deliverPenetrateMessage(new STPenetrateMessage("m" + content.hashCode(), content));
        runStartedServices();
    }

    /** What the SDK and the notifications sent to the push service, run as the system would. */
    private static void runStartedServices() {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            if (STPushIntentService.class.getName().equals(intent.getComponent().getClassName())) {
                runService(intent);
            }
        }
    }

    private static void runService(Intent intent) {
        Robolectric.buildIntentService(STPushIntentService.class, intent).create().handleIntent();
    }

    private static void setMainProcessImportance(int importance) {
        Application app = RuntimeEnvironment.getApplication();
        ActivityManager.RunningAppProcessInfo info = new ActivityManager.RunningAppProcessInfo(app.getPackageName(), android.os.Process.myPid(), null);
        info.importance = importance;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(info));
    }

    private static Fragment shown(MainActivity main) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f.isVisible() && f instanceof BaseMainTabFragment) {
                return f;
            }
        }
        return null;
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        assertTrue("timed out", condition.getAsBoolean());
    }
}

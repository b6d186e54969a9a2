package com.renrefen.clean.main;

import static com.renrefen.clean.testing.Screens.waitFor;
import static com.renrefen.clean.main.PushSystem.push;
import static com.renrefen.clean.main.PushSystem.setMainProcessImportance;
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

import com.renrefen.clean.main.view.MainActivity;
import com.renrefen.clean.web.view.WebNewsSimpleActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.BackendStub;

/**
 * A push message while no screen of the app is open (this class's only test, so the process has
 * had none): PushManager's listener makes it a notification with its picture, and a tap opens the
 * app, then the message's page once the main screen is up.
 */
@RunWith(RobolectricTestRunner.class)
public class BackgroundPushTest {

    @BeforeClass
    public static void startServer() {
        BackendStub.start();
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
        PushSystem.runService(shadowOf(notification.contentIntent).getSavedIntent());
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent launch = shadowOf(app).getNextStartedActivity();
        assertTrue(launch.getBooleanExtra("open_self", false));

        // the app's start reaches its main screen, and the page opens
        Robolectric.buildActivity(MainActivity.class).setup();
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent page = shadowOf(app).getNextStartedActivity();
        assertEquals(WebNewsSimpleActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("https://h5.example/clean.html", page.getStringExtra("URL"));
    }
}

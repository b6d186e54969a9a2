package com.renrefen.clean.clean.notification;

import static com.renrefen.clean.clean.CleanScreens.open;
import static com.renrefen.clean.clean.CleanScreens.passOnRewards;
import static com.renrefen.clean.clean.CleanScreens.press;
import static com.renrefen.clean.clean.CleanScreens.started;
import static com.renrefen.clean.clean.CleanScreens.text;
import static com.renrefen.clean.clean.CleanScreens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.provider.Settings;
import android.view.View;

import com.renrefen.clean.R;
import com.renrefen.clean.clean.garbage.optimize.CleanCmpActivity;
import com.renrefen.clean.clean.notification.view.NotifyManagerActivity;
import com.renrefen.clean.clean.view.CleaningActivity;
import com.renrefen.clean.common.navigation.ActivityNavigator;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

import stubserver.BackendStub;

/**
 * Notification clean: without notification access the page guides the user to its settings; once
 * allowed, the listener reports the status bar's notifications, and cleaning removes them all and
 * ends on the result page.
 */
@RunWith(RobolectricTestRunner.class)
public class NotificationCleanTest {

    @BeforeClass
    public static void startServer() {
        BackendStub.start();
    }

    @Test
    public void accessFirstThenCleaningRemovesEveryNotification() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ActivityNavigator.openNotifyManager(app);
        ActivityController<NotifyManagerActivity> controller = Robolectric.buildActivity(NotifyManagerActivity.class,
                started(NotifyManagerActivity.class)).setup();
        NotifyManagerActivity page = controller.get();
        press(page.findViewById(R.id.btn_open));
        assertEquals(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS, shadowOf(page).getNextStartedActivity().getAction());

        // the user allows access and comes back
        Settings.Secure.putString(app.getContentResolver(), "enabled_notification_listeners",
                app.getPackageName() + "/" + NotificationListener.class.getName());
        controller.pause().resume();
        ServiceController<NotificationListener> service = Robolectric.buildService(NotificationListener.class,
                shadowOf(page).getNextStartedService()).create();
        Notification notification = new Notification.Builder(app, "c").build();
        shadowOf(service.get()).addActiveNotification("com.news", 1, notification);
        shadowOf(service.get()).addActiveNotification("com.shop", 2, notification);
        service.startCommand(0, 1);
        waitFor(() -> page.findViewById(R.id.btn_clean).isEnabled());
        assertEquals("通知栏有2条通知", text(page, R.id.tv_notify_count));
        press(page.findViewById(R.id.btn_clean));

        assertEquals(0, service.get().getActiveNotifications().length);
        CleaningActivity cleaning = open(CleaningActivity.class);
        waitFor(() -> cleaning.findViewById(R.id.ll_clean_done).getVisibility() == View.VISIBLE);
        assertEquals("成功清理2条通知", text(cleaning, R.id.tv_clean_done_txt));
        passOnRewards();
        assertEquals("通知栏已清理干净", text(open(CleanCmpActivity.class), R.id.tv_tips2));
    }
}

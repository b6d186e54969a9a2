package com.renrefen.clean.clean.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.content.Intent;
import android.os.Looper;
import android.service.notification.StatusBarNotification;

import com.renrefen.baselib.manager.EventManager;
import com.renrefen.baselib.manager.bean.NotifyMsgEntity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Observer;

/**
 * Notification clean: the listener reports what is in the status bar and removes it on command.
 */
@RunWith(RobolectricTestRunner.class)
public class NotificationCleanTest {

    private final List<Integer> reported = new ArrayList<>();
    private final Observer observer = (o, arg) -> {
        NotifyMsgEntity entity = (NotifyMsgEntity) arg;
        if (entity.getCode() == 28) {
            reported.add(((StatusBarNotification[]) entity.getData()).length);
        }
    };
    private ServiceController<NotificationListener> controller;

    @After
    public void tearDown() {
        EventManager.getInstance().deleteObserver(observer);
        if (controller != null) controller.destroy();
    }

    private NotificationListener start(String... packages) {
        controller = Robolectric.buildService(NotificationListener.class).create();
        NotificationListener service = controller.get();
        Notification notification = new Notification.Builder(RuntimeEnvironment.getApplication(), "c").build();
        for (int i = 0; i < packages.length; i++) {
            shadowOf(service).addActiveNotification(packages[i], i, notification);
        }
        EventManager.getInstance().addObserver(observer);
        service.onListenerConnected();
        shadowOf(Looper.getMainLooper()).idle();
        return service;
    }

    private static void command(ArrayList<String> keep) {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent("com.renrefen.clean.clean.NotificationListener").setPackage(app.getPackageName());
        intent.putExtra("command", "cleanAll");
        if (keep != null) intent.putStringArrayListExtra("withOutPackages", keep);
        app.sendBroadcast(intent);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static List<String> packages(NotificationListener service) {
        List<String> names = new ArrayList<>();
        for (StatusBarNotification sbn : service.getActiveNotifications()) {
            names.add(sbn.getPackageName());
        }
        return names;
    }

    @Test
    public void cleanAllRemovesEveryNotificationExceptTheKeptApps() {
        NotificationListener service = start("com.news", "com.shop", "com.chat");
        assertEquals(Arrays.asList(3), reported);
        assertTrue(NotificationListener.hasActiveNotifications);

        command(new ArrayList<>(Arrays.asList("com.chat")));
        assertEquals(Arrays.asList("com.chat"), packages(service));

        command(null);
        assertEquals(0, service.getActiveNotifications().length);
        service.onNotificationRemoved(null);
        assertFalse(NotificationListener.hasActiveNotifications);
    }

    @Test
    public void otherCommandsLeaveTheNotifications() {
        NotificationListener service = start("com.news");
        Application app = RuntimeEnvironment.getApplication();
        app.sendBroadcast(new Intent("com.renrefen.clean.clean.NotificationListener")
                .setPackage(app.getPackageName()).putExtra("command", "refresh"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("com.news"), packages(service));
    }
}

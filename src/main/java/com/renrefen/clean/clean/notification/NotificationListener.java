/*
 * Watches the system notification shade and publishes the current active notifications through
 * EventManager event 28, while also updating a static flag. This happens when the listener
 * connects, when it is started, and when a notification is posted or removed. A receiver
 * registered in onCreate and unregistered in onDestroy takes a "cleanAll" command broadcast. It
 * cancels either every notification or only those whose package is not on a supplied exclusion
 * list.
 */
package com.renrefen.clean.clean.notification;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.IBinder;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;
import android.text.TextUtils;

import com.renrefen.baselib.manager.EventManager;
import com.renrefen.baselib.util.ObjectUtils;

import java.util.ArrayList;

/**
 * <p>Description  : 通知栏服务
 */
@SuppressLint("OverrideAbstract")
public class NotificationListener extends NotificationListenerService {
    /**
     * Starts true and changes only in notifyNotificationState, so it reads true until the first
     * report; a null or empty array sets it false.
     */
    public static boolean hasActiveNotifications = true;
    private CommandReceiver commandReceiver = new CommandReceiver();

    public NotificationListener() {
    }

    private void notifyNotificationState() {
        // The array is dispatched as returned, possibly null; the flag below queries again, so
        // both may briefly disagree.
        EventManager.getInstance().dispatch(28, this.getActiveNotifications());
        hasActiveNotifications = getActiveNotifications() != null && getActiveNotifications().length > 0;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return super.onBind(intent);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.renrefen.clean.clean.NotificationListener");
        // From API 33 the receiver is limited to this app; older versions instead require senders
        // to hold the package-prefixed permission.
        if (Build.VERSION.SDK_INT >= 33) {
            this.registerReceiver(this.commandReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            this.registerReceiver(this.commandReceiver, intentFilter,
                    getPackageName() + ".permission.NOTIFICATION_COMMAND", null);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate; the receiver must not outlive the service.
        this.unregisterReceiver(this.commandReceiver);
    }

    @Override
    public void onListenerConnected() {
        super.onListenerConnected();
        this.notifyNotificationState();
    }

    @Override
    public void onNotificationPosted(StatusBarNotification sbn) {
        this.notifyNotificationState();
    }

    @Override
    public void onNotificationRemoved(StatusBarNotification sbn) {
        this.notifyNotificationState();
    }

    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
        this.notifyNotificationState();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }

    class CommandReceiver extends BroadcastReceiver {
        CommandReceiver() {
        }

        private void handleCommand(Intent intent) {
            String command = intent.getStringExtra("command");
            if (TextUtils.equals(command, "cleanAll")) {
                ArrayList<String> withOutPackages = intent.getStringArrayListExtra("withOutPackages");
                // Null or empty list cancels everything; e.g. ["a.b"] cancels all notifications
                // except those posted by a.b.
                if (ObjectUtils.isEmpty(withOutPackages)) {
                    NotificationListener.this.cancelAllNotifications();
                } else {
                    StatusBarNotification[] sbns = NotificationListener.this.getActiveNotifications();
                    if (ObjectUtils.isEmpty(sbns)) {
                        return;
                    }

                    for (StatusBarNotification sbn : sbns) {
                        // Key-based cancelNotification needs API 21, so below that nothing is
                        // cancelled on this path.
                        if (!withOutPackages.contains(sbn.getPackageName()) && Build.VERSION.SDK_INT >= 21) {
                            NotificationListener.this.cancelNotification(sbn.getKey());
                        }
                    }

                }
            }
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                String action = intent.getAction();
                // Repeats the filter's action check before acting on the command.
                if (action != null && action.equals("com.renrefen.clean.clean.NotificationListener")) {
                    this.handleCommand(intent);
                }

            }
        }
    }
}

package com.cyralin.components.push.business;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.widget.RemoteViews;

import com.my.sdk.stpush.open.message.STPenetrateMessage;
import com.cyralin.components.push.R;
import com.cyralin.components.push.config.PushConfig;
import com.cyralin.components.push.config.PushController;
import com.cyralin.components.push.config.PushDispatcher;
import com.cyralin.components.push.config.PushParser;
import com.cyralin.components.push.config.callback.PushCallback;
import com.cyralin.components.push.config.callback.PushListener;
import com.cyralin.components.push.config.callback.RequestCallback;
import com.cyralin.components.push.util.AppForegroundUtils;
import com.cyralin.components.push.util.PushLogger;

/**
 * The push business: keeps the client id, turns pass-through messages into notifications and
 * hands every push event on to the app's PushCallback (through a PushListener of its own that it
 * adds to PushDispatcher).
 */
public class PushBusinessManager {

    private static final String CHANNEL_ID = "components_push";
    private static PushBusinessManager instance;
    private boolean enabled = false;
    private PushParser parser;

    public static PushBusinessManager getInstance() {
        if (instance == null) {
            synchronized (PushBusinessManager.class) {
                if (instance == null) {
                    instance = new PushBusinessManager();
                }
            }
        }
        return instance;
    }

    private PushBusinessManager() {
        PushDispatcher.getInstance().addListener(new CallbackListener());
    }

    /**
     * While disabled, client ids and messages are dropped.
     */
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setParser(PushParser parser) {
        this.parser = parser;
    }

    /**
     * 启动：保存 client id 并分发给监听者；forceRefresh 时它也留给之后加入的监听者
     */
    public void start(Context context, String appId, String clientId, boolean forceRefresh) {
        if (!enabled) {
            return;
        }
        PushConfig.getInstance().setToken(clientId);
        PushDispatcher.getInstance().dispatchToken(context, forceRefresh, appId, clientId);
    }

    /**
     * A message whose text the parser cannot read is dropped after the penetrate event. Otherwise
     * the app gets it with the foreground state, and its completion shows the notification.
     */
    public void onPenetrateMessage(final Context context, final STPenetrateMessage message) {
        if (!enabled || message == null) {
            return;
        }
        final PushDispatcher dispatcher = PushDispatcher.getInstance();
        dispatcher.dispatchPenetrate(context, message, PushController.getInstance().getRegistrationId());
        NotificationMsg msg = null;
        try {
            msg = parser.parse(message.getContent(), NotificationMsg.class);
        } catch (RuntimeException e) {
            PushLogger.error("malformed message " + message.getMessageId() + ": " + e);
        }
        if (msg == null) {
            return;
        }
        msg.setSymbolId(message.getMessageId());
        msg.setRawJson(message.getContent());
        dispatcher.dispatchNotificationReceived(context, msg);
        AppForegroundUtils.checkAppForeground(context, new AppForegroundUtils.ForegroundCallback() {
            @Override
            public void onForegroundResult(boolean isPushForeground, boolean isMainForeground) {
                dispatcher.dispatchRequest(context, message.getMessageId(), message.getContent(), isMainForeground, new RequestCallback<NotificationMsg>() {
                    @Override
                    public void onComplete(NotificationMsg data, boolean useDefault, RemoteViews remoteViews) {
                        showNotification(context, data, useDefault, remoteViews);
                    }
                });
            }
        });
    }

    void onNotificationCleared(Context context, NotificationMsg msg) {
        PushCallback callback = PushDispatcher.getInstance().getCallback();
        if (callback != null) {
            callback.onNotificationCleared(context, msg);
        }
    }

    private void showNotification(Context context, NotificationMsg msg, boolean useDefault, RemoteViews remoteViews) {
        if (msg == null) {
            return;
        }
        PushConfig config = PushConfig.getInstance();
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    context.getString(R.string.components_push_channel), NotificationManager.IMPORTANCE_DEFAULT));
            builder = new Notification.Builder(context, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(context);
        }
        // One notification per pushed message: the same message replaces its own notification.
        int id = String.valueOf(msg.getSymbolId()).hashCode();
        int defaults = (config.isSound() ? Notification.DEFAULT_SOUND : 0) | (config.isVibrate() ? Notification.DEFAULT_VIBRATE : 0);
        builder.setSmallIcon(config.getSmallIcon())
                .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), config.getLargeIcon()))
                .setContentTitle(msg.getTitle())
                .setContentText(msg.getContent())
                .setDefaults(defaults)
                .setAutoCancel(true)
                .setContentIntent(serviceIntent(context, STPushIntentService.ACTION_CLICK, id, msg))
                .setDeleteIntent(serviceIntent(context, STPushIntentService.ACTION_CLEAR, id, msg));
        if (!useDefault && remoteViews != null) {
            builder.setContent(remoteViews);
        }
        manager.notify(id, builder.build());
        PushDispatcher.getInstance().dispatchNotificationShown(context, msg, false);
    }

    private static PendingIntent serviceIntent(Context context, String action, int id, NotificationMsg msg) {
        Intent intent = new Intent(context, STPushIntentService.class).setAction(action)
                .putExtra(STPushIntentService.EXTRA_NOTIFICATION, msg);
        return PendingIntent.getService(context, id, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * Hands the dispatcher's events to the app's PushCallback, when one is set.
     */
    private static class CallbackListener implements PushListener {

        @Override
        public void onToken(Context context, String appId, String token) {
            PushCallback callback = PushDispatcher.getInstance().getCallback();
            if (callback != null) {
                callback.onClientIdReceived(context, appId, token);
            }
        }

        @Override
        public void onPenetrate(Context context, STPenetrateMessage msg, String appId) {
            PushCallback callback = PushDispatcher.getInstance().getCallback();
            if (callback != null) {
                callback.onPenetrateMessage(context, msg, appId);
            }
        }

        @Override
        public void onNotificationReceived(Context context, NotificationMsg msg) {
        }

        @Override
        public void onNotificationShown(Context context, NotificationMsg msg, boolean startPage) {
            PushCallback callback = PushDispatcher.getInstance().getCallback();
            if (callback != null) {
                callback.onNotificationShow(context, msg);
            }
        }

        @Override
        public void onNotificationClicked(final Context context, final NotificationMsg msg) {
            final PushCallback callback = PushDispatcher.getInstance().getCallback();
            if (callback == null) {
                return;
            }
            AppForegroundUtils.checkAppForeground(context, new AppForegroundUtils.ForegroundCallback() {
                @Override
                public void onForegroundResult(boolean isPushForeground, boolean isMainForeground) {
                    callback.onNotificationClick(context, msg, isMainForeground);
                }
            });
        }

        @Override
        public void onRequest(Context context, String messageId, String data, boolean isForeground, RequestCallback<NotificationMsg> requestCallback) {
            PushCallback callback = PushDispatcher.getInstance().getCallback();
            if (callback != null) {
                callback.onPushData(context, data, messageId, isForeground, requestCallback);
            }
        }
    }
}

package com.cyralin.components.push.config.callback;

import android.content.Context;

import com.my.sdk.stpush.open.message.STPenetrateMessage;
import com.cyralin.components.push.business.NotificationMsg;

/**
 * Receives the push events that PushDispatcher hands on.
 */
public interface PushListener {

    void onToken(Context context, String appId, String token);

    void onPenetrate(Context context, STPenetrateMessage msg, String appId);

    void onNotificationReceived(Context context, NotificationMsg msg);

    void onNotificationShown(Context context, NotificationMsg msg, boolean startPage);

    void onNotificationClicked(Context context, NotificationMsg msg);

    /**
     * A parsed message waits for the app: isForeground tells whether the app's main process is in
     * front; callback completes the message into a notification.
     */
    void onRequest(Context context, String messageId, String data, boolean isForeground, RequestCallback<NotificationMsg> callback);
}

package com.cyralin.components.push.config.callback;

import android.content.Context;

import com.my.sdk.stpush.open.message.STPenetrateMessage;
import com.cyralin.components.push.business.NotificationMsg;
import com.cyralin.components.push.util.PushLogger;

/**
 * The app's side of the push component (PushController.setCallback).
 */
public abstract class PushCallback {

    public abstract void onClientIdReceived(Context context, String appId, String clientId);

    public abstract void onPenetrateMessage(Context context, STPenetrateMessage msg, String appId);

    /**
     * isForeground: the app's main process is in front. Without the app's completion through
     * callback no notification is shown.
     */
    public abstract void onPushData(Context context, String data, String symbolId, boolean isForeground, RequestCallback<NotificationMsg> callback);

    public void onNotificationShow(Context context, NotificationMsg msg) {
        PushLogger.info("notification shown: " + (msg == null ? null : msg.getSymbolId()));
    }

    public abstract void onNotificationClick(Context context, NotificationMsg msg, boolean isForeground);

    public abstract void onNotificationCleared(Context context, NotificationMsg msg);
}

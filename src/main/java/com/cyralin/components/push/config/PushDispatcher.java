/*
 * Singleton that relays push events to each registered PushListener in list order, on the caller's
 * thread. The events are pass-through messages, notification received/shown/clicked, tokens and
 * message requests. A refreshed token is remembered, and adding a listener replays it, so
 * listeners that register after the token arrived still receive it. It also holds a single
 * PushCallback slot, which it stores and returns but does not call itself.
 */
package com.cyralin.components.push.config;

import android.content.Context;

import com.my.sdk.stpush.open.message.STPenetrateMessage;
import com.my.sdk.stpush.support.utils.StringUtils;
import com.my.sdk.stpush.support.utils.Utils;
import com.cyralin.components.push.business.NotificationMsg;
import com.cyralin.components.push.config.callback.PushCallback;
import com.cyralin.components.push.config.callback.PushListener;
import com.cyralin.components.push.config.callback.RequestCallback;

import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Forwards push events to every registered {@link PushListener} and replays
 * the last received token to listeners added later.
 */
public class PushDispatcher {

    private static PushDispatcher instance;
    private PushCallback callback;
    private CopyOnWriteArrayList<PushListener> listeners = new CopyOnWriteArrayList<>();
    /**
     * Set together with pendingToken, and only by a refresh dispatch that reached at least one
     * listener.
     */
    private AtomicBoolean tokenReady = new AtomicBoolean(false);
    private String pendingToken;

    private PushDispatcher() {
    }

    public static PushDispatcher getInstance() {
        if (instance == null) {
            synchronized (PushDispatcher.class) {
                if (instance == null) {
                    instance = new PushDispatcher();
                }
            }
        }
        return instance;
    }

    public void addListener(PushListener listener) {
        if (Utils.isEmpty(listener)) {
            return;
        }
        listeners.add(listener);
        // The replay goes to all listeners, not just the new one, so earlier listeners get onToken
        // again each time a listener is added.
        notifyTokenIfReady();
    }

    private void notifyTokenIfReady() {
        PushController pushController = PushController.getInstance();
        Context context = PushConfig.getInstance().getContext();
        // The registration id is what fills the appId argument of the replayed onToken call.
        String registrationId = pushController.getRegistrationId();
        // A replay happens only after a refresh dispatch has stored a non-blank token.
        if (!Utils.trimToEmptyNull(pendingToken) && tokenReady.get()) {
            dispatchToken(context, false, registrationId, pendingToken);
        }
    }

    public void dispatchPenetrate(Context context, STPenetrateMessage msg, String appId) {
        // With no listeners the message is dropped, not queued for later listeners.
        if (Utils.isEmpty(listeners)) {
            return;
        }
        int size = listeners.size();
        for (int i = 0; i < size; i++) {
            PushListener tempListener = listeners.get(i);
            if (tempListener == null) {
                continue;
            }
            tempListener.onPenetrate(context, msg, appId);
        }
    }

    public void dispatchNotificationReceived(Context context, NotificationMsg msg) {
        if (Utils.isEmpty(listeners)) {
            return;
        }
        int size = listeners.size();
        for (int i = 0; i < size; i++) {
            PushListener tempListener = listeners.get(i);
            if (tempListener == null) {
                continue;
            }
            tempListener.onNotificationReceived(context, msg);
        }
    }

    /// 通知被展示
    public void dispatchNotificationShown(Context context, NotificationMsg msg, boolean startPage) {
        // Unlike dispatchNotificationReceived, a null message is dropped here before it reaches
        // any listener.
        if (Utils.isEmpty(listeners) || Utils.isEmpty(msg)) {
            return;
        }
        int size = listeners.size();
        for (int i = 0; i < size; i++) {
            PushListener tempListener = listeners.get(i);
            if (tempListener == null) {
                continue;
            }
            tempListener.onNotificationShown(context, msg, startPage);
        }
    }

    /// 通知被点击
    public void dispatchNotificationClicked(Context context, NotificationMsg msg) {
        if (Utils.isEmpty(listeners) || Utils.isEmpty(msg)) {
            return;
        }
        int size = listeners.size();
        for (int i = 0; i < size; i++) {
            PushListener tempListener = listeners.get(i);
            if (tempListener == null) {
                continue;
            }
            tempListener.onNotificationClicked(context, msg);
        }
    }

    public void dispatchToken(Context context, boolean isRefresh, String appId, String token) {
        // With no listeners yet, the method returns before storing the token as pending. The
        // replay in addListener then has nothing to send for that refresh.
        if (Utils.isEmpty(listeners) || Utils.trimToEmptyNull(token)) {
            return;
        }
        // Only a refresh updates the pending token. A replay (isRefresh false) resends the token
        // without changing it.
        if (isRefresh) {
            pendingToken = token;
            tokenReady.set(true);
        }
        int size = listeners.size();
        for (int i = 0; i < size; i++) {
            PushListener tempListener = listeners.get(i);
            if (tempListener == null) {
                continue;
            }
            tempListener.onToken(context, appId, token);
        }
    }

    public void dispatchRequest(Context context, String messageId, String appSec, boolean isRequest, RequestCallback<NotificationMsg> callback) {
        // A request needs a message id and a callback. Every listener receives the same
        // RequestCallback instance, so more than one listener may answer it.
        if (Utils.isEmpty(listeners) || StringUtils.isEmpty(messageId) || Utils.isEmpty(callback)) {
            return;
        }
        int size = listeners.size();
        for (int i = 0; i < size; i++) {
            PushListener tempListener = listeners.get(i);
            if (tempListener == null) {
                continue;
            }
            tempListener.onRequest(context, messageId, appSec, isRequest, callback);
        }
    }

    public void setCallback(PushCallback callback) {
        this.callback = callback;
    }

    public PushCallback getCallback() {
        return callback;
    }

}

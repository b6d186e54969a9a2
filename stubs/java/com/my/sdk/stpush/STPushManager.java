/*
 * Stand-in for the push service SDK's entry point (com.my.sdk, served by no registry). It talks to
 * no server. Once init has a context and the app has named the service that receives its events,
 * it registers this install: the client id is made once per install and kept in the app's
 * preferences; without a network connection the registration fails. The outcome goes to the
 * app's service as an event. A pass-through message that a test or a run hands to
 * deliverPenetrateMessage reaches the same service, as one from the push server would.
 */
package com.my.sdk.stpush;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.my.sdk.core_framework.log.LogUtils;
import com.my.sdk.stpush.common.inner.Constants;
import com.my.sdk.stpush.open.message.STPenetrateMessage;
import com.my.sdk.stpush.support.utils.Utils;

import java.util.UUID;

public class STPushManager {

    private static final String PREFS = "st_push_sdk";
    private static final String KEY_CLIENT_ID = "client_id";
    private static STPushManager instance;

    private Context context;
    private Class<? extends Service> serviceClass;
    private String clientId;

    public static synchronized STPushManager getInstance() {
        if (instance == null) {
            instance = new STPushManager();
        }
        return instance;
    }

    public void init(Context context) {
        this.context = context.getApplicationContext();
        register();
    }

    public void registerPushIntentService(Context context, Class<? extends Service> serviceClass) {
        this.context = context.getApplicationContext();
        this.serviceClass = serviceClass;
        register();
    }

    private void register() {
        if (context == null || serviceClass == null || clientId != null) {
            return;
        }
        if (!Utils.isConnectingToInternet(context)) {
            send(new Intent().putExtra(Constants.EXTRA_EVENT, Constants.EVENT_REGISTER_FAILED)
                    .putExtra(Constants.EXTRA_ERROR, "network unavailable"));
            return;
        }
        SharedPreferences preferences = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String id = preferences.getString(KEY_CLIENT_ID, null);
        if (id == null) {
            id = UUID.randomUUID().toString().replace("-", "");
            preferences.edit().putString(KEY_CLIENT_ID, id).apply();
        }
        clientId = id;
        send(new Intent().putExtra(Constants.EXTRA_EVENT, Constants.EVENT_CLIENT_ID)
                .putExtra(Constants.EXTRA_CLIENT_ID, id));
    }

    /**
     * Hands a pass-through message to the app's service; dropped before the install is registered.
     */
    public void deliverPenetrateMessage(STPenetrateMessage message) {
        if (clientId == null) {
            LogUtils.e("not registered, message dropped: " + message.getMessageId());
            return;
        }
        send(new Intent().putExtra(Constants.EXTRA_EVENT, Constants.EVENT_PENETRATE_MESSAGE)
                .putExtra(Constants.EXTRA_MESSAGE, message));
    }

    /**
     * type 1: the message was shown, 2: it was clicked.
     */
    public void reportPenetrateMsg(Context context, int type, String messageId) {
        LogUtils.e("report message " + messageId + " type " + type);
    }

    private void send(Intent event) {
        context.startService(event.setClass(context, serviceClass));
    }
}

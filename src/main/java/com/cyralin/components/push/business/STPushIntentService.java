package com.cyralin.components.push.business;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import com.my.sdk.stpush.common.inner.Constants;
import com.my.sdk.stpush.open.message.STPenetrateMessage;
import com.cyralin.components.push.config.PushAppIdHolder;
import com.cyralin.components.push.config.PushController;
import com.cyralin.components.push.config.PushDispatcher;
import com.cyralin.components.push.util.PushLogger;

/**
 * Receives the push SDK's events (registration result, pass-through messages) and the taps on and
 * dismissals of the push notifications.
 */
public class STPushIntentService extends IntentService {

    static final String ACTION_CLICK = "com.cyralin.components.push.NOTIFICATION_CLICK";
    static final String ACTION_CLEAR = "com.cyralin.components.push.NOTIFICATION_CLEAR";
    static final String EXTRA_NOTIFICATION = "notification_msg";

    public STPushIntentService() {
        super("STPushIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        Context context = getApplicationContext();
        String action = intent.getAction();
        if (ACTION_CLICK.equals(action)) {
            PushDispatcher.getInstance().dispatchNotificationClicked(context, (NotificationMsg) intent.getSerializableExtra(EXTRA_NOTIFICATION));
            return;
        }
        if (ACTION_CLEAR.equals(action)) {
            PushBusinessManager.getInstance().onNotificationCleared(context, (NotificationMsg) intent.getSerializableExtra(EXTRA_NOTIFICATION));
            return;
        }
        switch (intent.getIntExtra(Constants.EXTRA_EVENT, 0)) {
            case Constants.EVENT_CLIENT_ID:
                // The client id is registered as the key of the current registration id, and the
                // push business starts with it.
                PushAppIdHolder holder = PushAppIdHolder.getInstance();
                holder.registerAppId(context, PushController.getInstance().getRegistrationId(), intent.getStringExtra(Constants.EXTRA_CLIENT_ID));
                holder.start(context);
                break;
            case Constants.EVENT_REGISTER_FAILED:
                PushLogger.error("push register failed: " + intent.getStringExtra(Constants.EXTRA_ERROR));
                break;
            case Constants.EVENT_PENETRATE_MESSAGE:
                PushBusinessManager.getInstance().onPenetrateMessage(context, (STPenetrateMessage) intent.getSerializableExtra(Constants.EXTRA_MESSAGE));
                break;
            default:
                break;
        }
    }
}

/*
 * Singleton facade over STPushManager. init stores the application context, switches PushLogger's
 * debug output, and starts the SDK when PushConfig has notifications enabled. start initialises
 * STPushManager and registers STPushIntentService once, guarded by the initialized flag, and does
 * nothing until a context exists. The callback, parser and listener setters only forward to
 * PushDispatcher and PushBusinessManager. init reads PushConfig, so configure PushConfig before
 * calling init.
 */
package com.cyralin.components.push.config;

import android.content.Context;

import com.my.sdk.stpush.STPushManager;
import com.my.sdk.stpush.support.utils.Utils;
import com.cyralin.components.push.business.PushBusinessManager;
import com.cyralin.components.push.business.STPushIntentService;
import com.cyralin.components.push.util.AppForegroundUtils;
import com.cyralin.components.push.util.PushLogger;
import com.cyralin.components.push.config.callback.PushCallback;
import com.cyralin.components.push.config.callback.PushListener;

/**
 * Singleton entry point that initialises the push SDK. Call
 * {@link #init(Context, boolean)} once with a context.
 */
public class PushController {

    private boolean initialized = false;
    private boolean autoStart = true;
    private boolean pushEnabled = true;
    private Context context;

    private static PushController instance;

    public static PushController getInstance() {
        if (instance == null) {
            synchronized (PushController.class) {
                if (instance == null) {
                    instance = new PushController();
                }
            }
        }
        return instance;
    }


    public void init(Context context, boolean debug) {
        if (Utils.isEmpty(context)) {
            throw new IllegalArgumentException("context maybe empty!!!");
        }
        // Only the application context is kept, so the singleton does not hold on to an Activity.
        this.context = context.getApplicationContext();
        PushLogger.setDebug(debug);
        startIfConfigured();
        getRegistrationId();
    }

    public String getRegistrationId() {
        String token = PushConfig.getInstance().getToken();
        // With no token in PushConfig yet, the result falls back to the device's Android ID. That
        // ID is empty if no context has been stored.
        if (Utils.trimToEmpty(token)) {
            token = AppForegroundUtils.getAndroidId(context);
        }
        return token;
    }




    private void startIfConfigured() {
        // The start is skipped when PushConfig has notifications turned off. start() can still be
        // called directly later.
        if (!PushConfig.getInstance().isShowNotification()) {
            return;
        }
        getInstance().start();
        return;
    }

    public void setCallback(PushCallback callback) {
        PushDispatcher.getInstance().setCallback(callback);
    }

    public void setParser(PushParser parser) {
        PushBusinessManager.getInstance().setParser(parser);
    }

    public void addListener(PushListener listener) {
        PushDispatcher.getInstance().addListener(listener);
    }

    private PushController() {
    }

    public PushController start() {
        // Repeated calls do nothing once the SDK is set up. The flag is set only after both steps
        // return, so a throw from either step leaves it false.
        if (initialized) {
            return this;
        }
        // Before init has stored a context, start returns without setting initialized, so a later
        // call can still start the SDK.
        if (Utils.isEmpty(context)) {
            return this;
        }
        STPushManager.getInstance().init(context.getApplicationContext());
        registerIntentService();
        initialized = true;
        return this;
    }

    private PushController registerIntentService() {
        if (Utils.isEmpty(context)) {
            return this;
        }
        STPushManager.getInstance().registerPushIntentService(context.getApplicationContext(), STPushIntentService.class);
        return this;
    }

    public PushController setAutoStart(boolean autoStart) {
        this.autoStart = autoStart;
        return this;
    }

    public PushController setPushEnabled(boolean enabled) {
        this.pushEnabled = enabled;
        return this;
    }

    public void reportPenetrateMessage(Context context, int msgId, String pkg) {
        STPushManager.getInstance().reportPenetrateMsg(context, msgId, pkg);
    }

    public boolean isAutoStart() {
        return autoStart;
    }

    public boolean isPushEnabled() {
        return pushEnabled;
    }
}

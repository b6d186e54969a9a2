/*
 * Keeps one pending app id and key in a process-wide singleton. registerAppId stores the pair and
 * right away passes the new id to every registered AppIdCallback. start hands the pair and the
 * force-refresh flag to PushBusinessManager. The pair is one-shot: both outcomes of start blank
 * it, so registerAppId must run again before each start.
 */
package com.cyralin.components.push.config;

import android.content.Context;

import com.my.sdk.stpush.support.utils.Utils;
import com.cyralin.components.push.business.PushBusinessManager;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Holds the app id and key until the push business is started and notifies
 * registered callbacks when an app id is registered.
 */
public class PushAppIdHolder {

    private String appId;

    private String appKey;
    private static PushAppIdHolder instance;
    private CopyOnWriteArrayList<AppIdCallback> callbacks = new CopyOnWriteArrayList<AppIdCallback>();

    public static PushAppIdHolder getInstance() {
        if (instance == null) {
            synchronized (PushAppIdHolder.class) {
                if (instance == null) {
                    instance = new PushAppIdHolder();
                }
            }
        }
        return instance;
    }

    private boolean forceRefresh = false;

    private boolean ready = false;


    private PushAppIdHolder() {
    }

    /**
     * 启动：PushBusinessManager.getInstance().start(...)
     */
    public void start(Context context) {
        // A missing context or a blank app id skips the business start but still blanks the pair,
        // so a later start needs a fresh registerAppId.
        if (Utils.isEmpty(context) || Utils.trimToEmptyNull(appId)) {
            reset();
            return;
        }
        PushBusinessManager.getInstance().start(context, appId, appKey, forceRefresh);
        // reset leaves forceRefresh alone, so a flag set once stays on for later starts.
        reset();
    }


    /**
     * 是否强制拉取
     */
    public PushAppIdHolder setForceRefresh(boolean forceRefresh) {
        this.forceRefresh = forceRefresh;
        return this;
    }

    private void reset() {
        clear(true);
    }

    private void clear(boolean clearAppForm) {
        if (clearAppForm) {
            appId = "";
            appKey = "";
        }
    }

    /**
     * 注册appid
     */
    public void registerAppId(Context context, String appId, String appKey) {
        // The old pair is blanked first and then replaced. Callbacks run on the caller's thread
        // with the new id, and nothing here checks whether that id is blank.
        reset();
        this.appId = appId;
        this.appKey = appKey;
        if (Utils.isEmpty(callbacks) || Utils.isEmpty(context)) {
            return;
        }
        for (AppIdCallback callback : callbacks) {
            if (Utils.isEmpty(callback)) {
                continue;
            }
            callback.onAppIdReady(context, appId);
        }
    }

    public interface AppIdCallback {
        void onAppIdReady(Context context, String appId);
    }

}

package com.xm.xmlog;

import android.app.Application;
import android.util.Log;

import com.xm.xmcommon.CommonConfig;
import com.xm.xmcommon.api.ServerUrls;
import com.xm.xmcommon.business.http.HttpRequester;
import com.xm.xmcommon.business.http.ResponseCallback;
import com.xm.xmcommon.business.http.request.RequestBuilder;

import java.util.Map;

/**
 * Event log: each event is posted with the common parameters to the SDK's log server. Events:
 * "active" (process start, at init), "open" (splash screen), "login" (account changed).
 */
public class XmLog {
    private static final String TAG = "XmLog";
    private static volatile XmLog instance;
    private boolean initialized;

    public static XmLog getInstance() {
        if (instance == null) {
            synchronized (XmLog.class) {
                if (instance == null) {
                    instance = new XmLog();
                }
            }
        }
        return instance;
    }

    public synchronized void init(Application application) {
        if (initialized) return;
        initialized = true;
        log("active");
    }

    /**
     * Called after a login or logout, so the log server links the device to the new account.
     */
    public void onAccountChanged() {
        log("login");
    }

    public void log(final String event) {
        Map<String, String> params = CommonConfig.getCommonParams();
        params.put("event", event);
        HttpRequester.execute(new RequestBuilder().url(ServerUrls.getLogUrl()).params(params).post().build(),
                new ResponseCallback() {
                    @Override
                    public void onSuccess(String response) {
                    }

                    @Override
                    public void onError(String error) {
                        Log.w(TAG, event + " not logged: " + error);
                    }
                });
    }
}

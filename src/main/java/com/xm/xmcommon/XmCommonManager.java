package com.xm.xmcommon;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.xm.xmcommon.api.ServerUrls;
import com.xm.xmcommon.business.cache.CommonPreferences;
import com.xm.xmcommon.business.http.HttpRequester;
import com.xm.xmcommon.business.http.ResponseCallback;
import com.xm.xmcommon.business.http.request.RequestBuilder;
import com.xm.xmcommon.business.location.LocationCache;
import com.xm.xmcommon.core.AppContext;
import com.xm.xmlog.XmLog;

import java.util.Map;

/**
 * What the SDK does on the splash screen: logs the app open, refreshes the location once the
 * privacy terms are accepted, keeps the install parameters and reports the invite bind state.
 */
public class XmCommonManager {
    private static final String TAG = "XmCommonManager";
    private static final String KEY_INSTALL_PARAMS = "key_install_params";
    private static volatile XmCommonManager instance;

    public static XmCommonManager getInstance() {
        if (instance == null) {
            synchronized (XmCommonManager.class) {
                if (instance == null) {
                    instance = new XmCommonManager();
                }
            }
        }
        return instance;
    }

    /**
     * A fresh start of the splash screen (not one restored from saved state) is an app open.
     */
    public void onCreate(Bundle savedInstanceState) {
        if (savedInstanceState == null) {
            XmLog.getInstance().log("open");
        }
    }

    /**
     * Called once the user accepted the privacy terms and the phone permissions: the location is
     * refreshed (from the device when location is allowed, else from the server).
     */
    public void init(Context context) {
        if (AppContext.getContext() == null) {
            AppContext.setContext(context.getApplicationContext());
        }
        LocationCache.getInstance().refresh();
    }

    public void setInstallParams(Context context, String installParams) {
        if (AppContext.getContext() == null) {
            AppContext.setContext(context.getApplicationContext());
        }
        CommonPreferences.getInstance().commitString(KEY_INSTALL_PARAMS, installParams);
    }

    /**
     * Tells the server that this user is already bound to an inviter, with the install parameters
     * kept by setInstallParams.
     */
    public void reportBindState() {
        Map<String, String> params = CommonConfig.getCommonParams();
        params.put("installparams", CommonPreferences.getInstance().getString4(KEY_INSTALL_PARAMS, ""));
        params.put("bindstate", "1");
        HttpRequester.execute(new RequestBuilder().url(ServerUrls.getBindStateUrl()).params(params).post().build(),
                new ResponseCallback() {
                    @Override
                    public void onSuccess(String response) {
                    }

                    @Override
                    public void onError(String error) {
                        Log.w(TAG, "bind state report failed: " + error);
                    }
                });
    }
}

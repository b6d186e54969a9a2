package com.xm.xmcommon.core;

import android.content.Context;
import android.location.LocationManager;
import android.os.Build;

/**
 * The SDK's own context holder: ProcessAttachHelper fills it with the base context at attach time,
 * XmCommonSdk.init replaces it with the application context.
 */
public class AppContext {
    private static Context context;

    public static Context getContext() {
        return context;
    }

    public static void setContext(Context context) {
        AppContext.context = context;
    }

    /**
     * 系统定位开关是否打开；没有 context 时视为关闭
     */
    public static boolean isLocationEnabled() {
        if (context == null) return false;
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (manager == null) return false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            return manager.isLocationEnabled();
        }
        return manager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    }
}

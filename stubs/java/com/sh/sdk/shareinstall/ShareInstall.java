package com.sh.sdk.shareinstall;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.sh.sdk.shareinstall.listener.AppGetInstallListener;

/**
 * Stand-in for the ShareInstall SDK's install attribution (a device-side service that no registry
 * serves). The parameters that the install was made with (a JSON text such as {"q":..,"c":..,"f":..})
 * are this device's state, kept in the "shareinstall" preferences under "install_params"; an
 * install made without them answers "". The answer arrives later on the main thread, as the SDK's
 * does.
 */
public final class ShareInstall {

    private static final ShareInstall INSTANCE = new ShareInstall();

    private Context context;

    private ShareInstall() {
    }

    public static ShareInstall getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        this.context = context.getApplicationContext();
    }

    public void getInstallParams(final AppGetInstallListener listener) {
        final String params = context == null ? ""
                : context.getSharedPreferences("shareinstall", Context.MODE_PRIVATE).getString("install_params", "");
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onGetInstallFinish(params);
            }
        });
    }
}

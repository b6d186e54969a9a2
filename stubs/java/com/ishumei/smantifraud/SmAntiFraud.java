package com.ishumei.smantifraud;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.UUID;

/**
 * Stand-in for Shumei's anti-fraud SDK (a device fingerprint service that no registry serves): once
 * created for an organization, it names this device by one id, made at the first create and kept in
 * the service's preferences, so it stays the same across launches. Before create, and for a create
 * without an organization, there is no id ("").
 */
public final class SmAntiFraud {

    private static String deviceId = "";

    private SmAntiFraud() {
    }

    public static class SmOption {
        private String organization;
        private String channel;

        public void setOrganization(String organization) {
            this.organization = organization;
        }

        public void setChannel(String channel) {
            this.channel = channel;
        }
    }

    public static synchronized void create(Context context, SmOption option) {
        if (context == null || option == null || TextUtils.isEmpty(option.organization)) {
            return;
        }
        SharedPreferences prefs = context.getApplicationContext()
                .getSharedPreferences("smantifraud", Context.MODE_PRIVATE);
        String id = prefs.getString("device_id", null);
        if (id == null) {
            id = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString("device_id", id).apply();
        }
        deviceId = id;
    }

    public static synchronized String getDeviceId() {
        return deviceId;
    }
}

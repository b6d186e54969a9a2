package com.renrefen.business.app.device;

import android.annotation.SuppressLint;
import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.renrefen.business.common.prefs.PreferenceStore;

import java.util.UUID;

/**
 * 设备标识
 */
public class AppInfoUtils {
    private static final String KEY_DEVICE_ID = "key_device_id";

    /**
     * 设备号：第一次取时生成（ANDROID_ID，取不到时为随机 UUID）并保存，以后一直返回同一个值
     */
    public static synchronized String getDeviceId(Context context) {
        String deviceId = PreferenceStore.getString(KEY_DEVICE_ID, "");
        if (!TextUtils.isEmpty(deviceId)) {
            return deviceId;
        }
        if (context != null) {
            deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        }
        if (TextUtils.isEmpty(deviceId)) {
            deviceId = UUID.randomUUID().toString().replace("-", "");
        }
        PreferenceStore.putString(KEY_DEVICE_ID, deviceId);
        return deviceId;
    }

    /**
     * IMEI；没有读取手机状态的权限（或系统不再提供）时为空串
     */
    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getImei(Context context) {
        if (context == null) {
            return "";
        }
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String imei = tm == null ? null : tm.getDeviceId();
            return imei == null ? "" : imei;
        } catch (SecurityException e) {
            return "";
        }
    }
}

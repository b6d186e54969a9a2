/*
 * Gathers device and app identity values: a JSON signature built from the shared common config,
 * the anti-fraud SDK device id, the model, the channel qid, a manifest meta-data value and the
 * login state. Two static values, lock-screen security and a boot-day string, are computed once
 * when the class is first loaded, so AppContext must be ready by then. The lock check uses
 * KeyguardManager on API 16 and above and reflection on an internal class below it.
 */
package com.renrefen.clean.util;

import android.app.KeyguardManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.SystemClock;
import android.text.TextUtils;

import com.ishumei.smantifraud.SmAntiFraud;
import com.renrefen.baselib.AppContext;
import com.renrefen.baselib.util.DateUtil;
import com.renrefen.baselib.util.ObjectUtils;
import com.renrefen.business.app.account.manager.AccountManager;
import com.renrefen.business.clicks.QidManager;
import com.xm.xmcommon.CommonConfig;

import java.lang.reflect.Method;
import java.util.Map;

import org.json.JSONObject;

public class DeviceFingerprint {

    private static String placeholder = "null|null|null";

    /**
     * Runs during class initialization; a null context makes isKeyguardSecure return false instead
     * of throwing.
     */
    private static boolean lockSecure = DeviceFingerprint.isKeyguardSecure(AppContext.getContext());
    /**
     * Computed from getBootTime once, at class load, then formatted to a day string by
     * DateUtil.formatDay.
     */
    private static String bootTime = DateUtil.formatDay(DeviceFingerprint.getBootTime());

    public static String getSignature() {
        return DeviceFingerprint.buildJson(true,true);
    }

    /**
     * 获取Application中meta属性
     *
     * @param context Context
     * @param metaKey String
     * @return
     */
    public static String getMetaData(Context context, String metaKey) {
        // Returns "" for a null context, an empty key, an absent key, or any exception, which
        // includes an app with no meta-data bundle.
        if (context == null || TextUtils.isEmpty(metaKey)) {
            return "";
        }
        // The application context supplies this app's own package name, whatever kind of context
        // was passed in.
        Context appContext = context.getApplicationContext();
        try {
            ApplicationInfo ai = appContext.getPackageManager().getApplicationInfo(appContext.getPackageName(), PackageManager.GET_META_DATA);
            if (ai != null) {
                if (ai.metaData.get(metaKey) != null) {
                    return ai.metaData.get(metaKey).toString();
                }
            }
        } catch (Exception e) {
            return "";
        }
        return "";
    }

    /**
     * Starts from the base-info JSON and adds each extra parameter whose key is not empty.
     * JSONObject.put replaces a base key of the same name, so extras win. Any failure, such as
     * base JSON that can't be parsed, returns null.
     */
    public static String buildJson(boolean lockSecure, boolean bootTime) {
        try {
            String json = CommonConfig.getBaseInfoJson();
            JSONObject jsonObject = new JSONObject(json);
            Map<String, String> extras = CommonConfig.getExtraParams();
            for (Map.Entry<String, String> item : extras.entrySet()) {
                if (!ObjectUtils.isNull(item) && !ObjectUtils.isEmpty(item.getKey())) {
                    jsonObject.put(item.getKey(), item.getValue());
                }
            }
            return jsonObject.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    private static boolean isKeyguardSecure(Context context) {

        if (context == null) {
            return false;
        }
        boolean isKeyguardSecure = false;
        // KeyguardManager.isKeyguardSecure exists from API 16; older releases take the reflective
        // path.
        if (Build.VERSION.SDK_INT < 16) {
            isKeyguardSecure = isSecureLegacy(context);
        } else {
            KeyguardManager km = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
            isKeyguardSecure = km.isKeyguardSecure();
        }
        return isKeyguardSecure;
    }

    /**
     * 是否已登录
     *
     * @return true:是 false:否
     */
    public static boolean isLoggedIn() {
        return AccountManager.getInstance(AppContext.getContext()).isLogin();
    }

    // com.android.internal.widget.LockPatternUtils.isSecure()
    private static boolean isSecureLegacy(Context context) {
        // Any reflection failure leaves this false, which reports no secure lock.
        boolean isSecure = false;
        try {
            Class<?> lockPatternUtilsCls = Class.forName("com.android.internal.widget.LockPatternUtils");
            Object lockPatternUtils = lockPatternUtilsCls.getConstructor(Context.class).newInstance(context.getApplicationContext());
            Method method = lockPatternUtilsCls.getMethod("isSecure");
            isSecure = (Boolean) method.invoke(lockPatternUtils);
        } catch (Exception e) {
        }
        return isSecure;
    }

    /**
     * sm 设备指纹
     *
     * @return
     */
    public static String getDeviceId() {
        return SmAntiFraud.getDeviceId();
    }

    /**
     * 获取设备机型
     *
     * @return
     */
    public static String getDeviceModel() {
        return Build.MODEL;
    }


    public static String getShareInstallAppKey() {
        return DeviceFingerprint.getMetaData(AppContext.getContext(), "com.shareinstall.APP_KEY");
    }

    public static String getChannel() {
        return QidManager.getQid();
    }

    private static long getBootTime() {
        // The boot instant is the current wall-clock time minus the time since boot: 1,000,000 ms
        // now and 400,000 ms of uptime give 600,000. A change to the wall clock moves the result.
        return System.currentTimeMillis() - SystemClock.elapsedRealtime();
    }

}

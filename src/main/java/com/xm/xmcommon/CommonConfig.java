package com.xm.xmcommon;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.util.DisplayMetrics;

import com.xm.xmcommon.business.location.LocationCache;
import com.xm.xmcommon.core.AppContext;
import com.xm.xmcommon.interfaces.AccountInfoProvider;
import com.xm.xmcommon.token.TokenManager;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The host app's settings for the SDK (made with Builder, handed to XmCommonSdk.init), and the
 * parameters that requests carry, read fresh on every call from the current config, the account
 * provider, the device and the location cache. Before init, values the SDK cannot know are "".
 */
public class CommonConfig {
    private final String appTypeId;
    private final String channel;
    private final boolean debug;
    private final boolean online;
    private final String smAntiFraud;
    private final AccountInfoProvider accountInfoProvider;

    private CommonConfig(Builder builder) {
        appTypeId = builder.appTypeId;
        channel = builder.channel;
        debug = builder.debug;
        online = builder.online;
        smAntiFraud = builder.smAntiFraud;
        accountInfoProvider = builder.accountInfoProvider;
    }

    public boolean isDebug() {
        return debug;
    }

    public boolean isOnline() {
        return online;
    }

    public AccountInfoProvider getAccountInfoProvider() {
        return accountInfoProvider;
    }

    /**
     * 公共参数：应用、设备标识、账号与当前位置
     */
    public static Map<String, String> getCommonParams() {
        CommonConfig config = XmCommonSdk.getInstance().getConfig();
        AccountInfoProvider account = config == null ? null : config.accountInfoProvider;
        Context context = AppContext.getContext();
        PackageInfo packageInfo = getPackageInfo(context);
        Map<String, String> params = new HashMap<>();
        params.put("apptypeid", config == null ? "" : valueOf(config.appTypeId));
        params.put("appqid", config == null ? "" : valueOf(config.channel));
        params.put("appver", packageInfo == null ? "" : valueOf(packageInfo.versionName));
        params.put("appverint", packageInfo == null ? "" : String.valueOf(packageInfo.versionCode));
        params.put("os", "Android");
        params.put("osversion", valueOf(Build.VERSION.RELEASE));
        params.put("deviceid", context == null ? ""
                : valueOf(Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID)));
        params.put("accid", account == null ? "" : valueOf(account.getAccid()));
        params.put("muid", account == null ? "" : valueOf(account.getMid()));
        // 定位缓存存在 SDK 的 preferences 里，没有 context 时读不到
        LocationCache location = context == null ? null : LocationCache.getInstance();
        params.put("province", location == null ? "" : valueOf(location.getProvince()));
        params.put("city", location == null ? "" : valueOf(location.getCity()));
        params.put("country", location == null ? "" : valueOf(location.getDistrict()));
        params.put("lng", location == null ? "" : valueOf(location.getLongitude()));
        params.put("lat", location == null ? "" : valueOf(location.getLatitude()));
        params.put("ts", String.valueOf(System.currentTimeMillis() / 1000));
        return params;
    }

    /**
     * 安全参数：token 与账号资料
     */
    public static Map<String, String> getSecureParams() {
        CommonConfig config = XmCommonSdk.getInstance().getConfig();
        AccountInfoProvider account = config == null ? null : config.accountInfoProvider;
        Map<String, String> params = new HashMap<>();
        params.put("token", TokenManager.getInstance().getToken());
        params.put("islogin", account != null && account.isLogin() ? "1" : "0");
        params.put("mobile", account == null ? "" : valueOf(account.getMobile()));
        params.put("sex", account == null ? "" : valueOf(account.getSex()));
        params.put("regdate", account == null ? "" : valueOf(account.getRegisterDate()));
        params.put("smorg", config == null ? "" : valueOf(config.smAntiFraud));
        return params;
    }

    /**
     * 设备参数，含已安装应用列表（appinfolist）
     */
    public static Map<String, String> getDeviceParams() {
        Map<String, String> params = getDeviceInfo();
        params.put("appinfolist", getInstalledAppList());
        return params;
    }

    /**
     * JSON of XmCommonParams.getParamMap(): the common and device values without the app list.
     */
    public static String getBaseInfoJson() {
        return new JSONObject(XmCommonParams.getParamMap()).toString();
    }

    /**
     * JSON array of the package names of the apps the user installed (system apps left out).
     */
    public static String getInstalledAppList() {
        JSONArray apps = new JSONArray();
        Context context = AppContext.getContext();
        if (context != null) {
            List<PackageInfo> packages = context.getPackageManager().getInstalledPackages(0);
            for (PackageInfo info : packages) {
                if (info.applicationInfo != null && (info.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
                    apps.put(info.packageName);
                }
            }
        }
        return apps.toString();
    }

    /**
     * The account provider's extra values; empty when it has none.
     */
    public static Map<String, String> getExtraParams() {
        CommonConfig config = XmCommonSdk.getInstance().getConfig();
        AccountInfoProvider account = config == null ? null : config.accountInfoProvider;
        Map<String, String> params = new HashMap<>();
        if (account == null) return params;
        if (account.getExtraParams() != null) {
            params.putAll(account.getExtraParams());
        }
        if (account.getExtraInfo() != null && account.getExtraInfo().length() > 0) {
            params.put("extrainfo", account.getExtraInfo());
        }
        if (account.getExtraValue() != null && account.getExtraValue().length() > 0) {
            params.put("extravalue", account.getExtraValue());
        }
        return params;
    }

    static Map<String, String> getDeviceInfo() {
        Context context = AppContext.getContext();
        Map<String, String> params = new HashMap<>();
        params.put("device", valueOf(Build.MODEL));
        params.put("devicebrand", valueOf(Build.BRAND));
        if (context == null) {
            params.put("pixel", "");
            params.put("network", "");
            return params;
        }
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        params.put("pixel", metrics.widthPixels + "*" + metrics.heightPixels);
        params.put("network", getNetwork(context));
        return params;
    }

    @SuppressWarnings("deprecation")
    private static String getNetwork(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) return "none";
        return info.getType() == ConnectivityManager.TYPE_WIFI ? "wifi" : "mobile";
    }

    private static PackageInfo getPackageInfo(Context context) {
        if (context == null) return null;
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    private static String valueOf(String value) {
        return value == null ? "" : value;
    }

    public static class Builder {
        private String appTypeId;
        private String channel;
        private boolean debug;
        private boolean online;
        private String smAntiFraud;
        private AccountInfoProvider accountInfoProvider;

        public Builder setAppTypeId(String appTypeId) {
            this.appTypeId = appTypeId;
            return this;
        }

        public Builder setChannel(String channel) {
            this.channel = channel;
            return this;
        }

        public Builder setDebug(boolean debug) {
            this.debug = debug;
            return this;
        }

        /**
         * @param online true 用正式环境接口，false 用测试环境接口
         */
        public Builder setOnline(boolean online) {
            this.online = online;
            return this;
        }

        /**
         * @param smAntiFraud 数美反欺诈的组织标识
         */
        public Builder setSmAntiFraud(String smAntiFraud) {
            this.smAntiFraud = smAntiFraud;
            return this;
        }

        public Builder setAccountInfoProvider(AccountInfoProvider accountInfoProvider) {
            this.accountInfoProvider = accountInfoProvider;
            return this;
        }

        public CommonConfig build() {
            return new CommonConfig(this);
        }
    }
}

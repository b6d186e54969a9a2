/*
 * Supplies device, account, app-version and referral values for request parameters, mostly by
 * delegating to account, version, qid and app-info helpers. toParams gathers all the getters into
 * one map, and some optional values become the string "null" on the way. The batch id is the only
 * value that is cached: it is made on first use and reused for the rest of the process.
 */
package com.renrefen.clean.util;

import android.os.Build;
import android.text.TextUtils;

import com.gx.easttv.core.common.utils.StringUtils2;
import com.gx.easttv.core.common.utils.check.Preconditions;
import com.renrefen.baselib.AppContext;
import com.renrefen.baselib.util.HashUtils;
import com.renrefen.baselib.util.NetworkUtils;
import com.renrefen.business.AppVersion;
import com.renrefen.business.app.account.manager.AccountManager;
import com.renrefen.business.app.device.AppInfoUtils;
import com.renrefen.business.clicks.QidManager;
import com.renrefen.clean.referral.ReferralTracker;
import com.cyralin.device.DeviceUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 设备相关工具类
 */
public class DeviceInfo {

    /**
     * Filled by the first call to getBatchId and then reused for the life of the process.
     */
    private static String batchId;
    /**
     * Returned by getOaid, as aaid is by getAaid, on API 29 and above; an empty value is reported
     * as "null".
     */
    private static String oaid;
    private static String aaid;

    /**
     * 获取imei
     *
     * @return
     */
    public static String getImei() {
        return AppInfoUtils.getImei(AppContext.getContext());
    }


    /**
     * 获取oaid
     *
     * @return
     */
    public static String getOaid() {
        // Below API 29 the literal string "null" is returned rather than a Java null, so the
        // request field always carries text.
        if(Build.VERSION.SDK_INT < 29) return "null";
        Preconditions.checkNotNull(oaid);
        return TextUtils.isEmpty(oaid) ? "null" : oaid;
    }

    /**
     * 获取aaid
     *
     * @return
     */
    public static String getAaid() {
        if(Build.VERSION.SDK_INT < 29) return "null";
        Preconditions.checkNotNull(aaid);
        return TextUtils.isEmpty(aaid) ? "null" : aaid;
    }


    /**
     * 获取设备id
     *
     * @return
     */
    public static String getDeviceId() {
        return AppInfoUtils.getDeviceId(AppContext.getContext());
    }

    /**
     * 获取账户id
     *
     * @return
     */
    public static String getAccountId() {
        return AccountManager.getInstance(AppContext.getContext()).getAccid();
    }

    /**
     * 获取mid
     *
     * @return
     */
    public static String getMuid() {
        return AccountManager.getInstance(AppContext.getContext()).getMid();
    }

    /**
     * 获取应用类型ID
     *
     * @return
     */
    public static String getAppTypeId() {
        return AppVersion.getVersion();
    }

    /**
     * 获取应用qid
     *
     * @return
     */
    public static String getAppQid() {
        return QidManager.getQid();
    }

    /**
     * 获取cqid
     *
     * @return
     */
    public static String getAppCqid() {
        return QidManager.getCleanQid();
    }

    /**
     * 获取应用版本名
     *
     * @return
     */
    public static String getAppVersion() {
        return AppVersion.getVersionName();
    }

    /**
     * 获取应用版本号（整数形式）
     *
     * @return
     */
    public static String getAppVersionInt() {
        return AppVersion.getFormattedVersion();
    }

    /**
     * 获取操作系统
     *
     * @return
     */
    public static String getOs() {
        return "Android";
    }

    /**
     * 获取操作系统版本
     *
     * @return
     */
    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    /**
     * 获取设备机型
     *
     * @return
     */
    public static String getDeviceModel() {
        return Build.MODEL;
    }

    /**
     * 获取设备品牌
     *
     * @return
     */
    public static String getDeviceBrand() {
        return Build.BRAND;
    }

    /**
     * 获取当前省份
     *
     * @return
     */
    public static String getProvince() {
        // The province, city and country getters return null, so toParams puts null values under
        // those three keys.
        return null;
    }

    /**
     * 获取当前地市
     *
     * @return
     */
    public static String getCity() {
        return null;
    }

    /**
     * 获取当前国家
     *
     * @return
     */
    public static String getCountry() {
        return null;
    }

    /**
     * 获取设备像素
     *
     * @return
     */
    public static String getPixel() {
        // Formatted as width*height in pixels for the current orientation, for example
        // "1080*2340".
        return AppContext.getContext().getResources().getDisplayMetrics().widthPixels
                + "*" + AppContext.getContext().getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * 获取当前网络类型
     *
     * @return
     */
    public static String getNetwork() {
        return NetworkUtils.getNetworkType(AppContext.getContext());
    }

    /**
     * 是否为游客
     *
     * @return
     */
    public static String isTourist() {
        // isLocalLogin true maps to "1" and false maps to "0".
        return AccountManager.getInstance(AppContext.getContext()).isLocalLogin() ? "1" : "0";
    }

    /**
     * 获取批次号（timestamp+imei+deviceId 的哈希）
     *
     * @return
     */
    public static String getBatchId() {
        // The current milliseconds, the IMEI and the device id are joined as strings and hashed:
        // 1234 with "A" and "B" hashes "1234AB". Later calls return this same value even as the
        // clock moves.
        if(TextUtils.isEmpty(batchId))
            batchId = HashUtils.hash(System.currentTimeMillis() + getImei() + getDeviceId());
        return batchId;
    }

    /**
     * 是否为悦语包
     *
     * @return
     */
    public static String isYueyu() {
        return DeviceUtils.isYueyu();
    }

    /**
     * 获取当前时间戳（单位s）
     *
     * @return
     */
    public static String getTimestamp() {
        // Whole seconds, truncated: 1,700,000,000,999 ms gives "1700000000".
        return String.valueOf(System.currentTimeMillis() / 1000);
    }

    /**
     * 将设备信息转换为请求参数
     *
     * @return
     */
    public static Map<String, String> toParams() {
        // A HashMap, so iteration doesn't follow insertion order and null values are kept.
        Map<String, String> deviceInfo = new HashMap<>();
        deviceInfo.put("imei", getImei());
        deviceInfo.put("deviceid", getDeviceId());
        deviceInfo.put("accid", getAccountId());
        deviceInfo.put("muid", getMuid());
        deviceInfo.put("apptypeid", getAppTypeId());
        deviceInfo.put("appqid", getAppQid());
        deviceInfo.put("appcqid", getAppCqid());
        deviceInfo.put("appver", getAppVersion());
        deviceInfo.put("appverint", getAppVersionInt());
        deviceInfo.put("os", getOs());
        deviceInfo.put("osversion", getOsVersion());
        deviceInfo.put("device", getDeviceModel());
        deviceInfo.put("devicebrand", getDeviceBrand());
        deviceInfo.put("province", getProvince());
        deviceInfo.put("city", getCity());
        deviceInfo.put("country", getCountry());
        deviceInfo.put("pixel", getPixel());
        deviceInfo.put("network", getNetwork());
        deviceInfo.put("istourist", isTourist());
        deviceInfo.put("obatchid", getBatchId());
        deviceInfo.put("isyueyu", isYueyu());
        deviceInfo.put("ts", getTimestamp());
        deviceInfo.put("aaid", getAaid()); //android Q 以上才需要
        deviceInfo.put("oaid", getOaid()); //android Q 以上才需要
        //追加来源平台与来源渠道字段
        String srcPlat = ReferralTracker.getSrcPlat(AppContext.getContext());
        String srcQid = ReferralTracker.getSrcQid(AppContext.getContext());
        // An empty or missing referral platform or qid is sent as the string "null".
        deviceInfo.put("srcplat", StringUtils2.isEmpty(srcPlat) ? "null" : srcPlat);
        deviceInfo.put("srcqid", StringUtils2.isEmpty(srcQid) ? "null" : srcQid);
        return deviceInfo;
    }

}

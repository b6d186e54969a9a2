/*
 * Static helpers that read app metadata. The channel comes from the Walle channel info in the
 * installed package, falling back to a string resource. The version name comes from the package
 * info. getAppInfoJson merges the CommonConfig base-info JSON with the installed-app list under
 * the key "appinfolist".
 */
package com.renrefen.baselib.util;

import android.content.Context;
import android.content.pm.PackageInfo;

import com.renrefen.baselib.R;
import com.gx.easttv.core.common.utils.check.Preconditions;
import com.meituan.android.walle.ChannelInfo;
import com.meituan.android.walle.WalleChannelReader;
import com.xm.xmcommon.CommonConfig;

import org.json.JSONObject;

public class AppInfoUtil {

    private static boolean debug = false;
    public static String getChannel(Context context) {
        // A null context yields null, not the default channel.
        if (context == null) {
            return null;
        }

        String channel = "";
        ChannelInfo channelInfo = WalleChannelReader.getChannelInfo(context);
        if (channelInfo != null) {
            channel = channelInfo.getChannel();
        }
        // Missing channel info or an empty channel both fall back to R.string.default_qid, so a
        // non-null context always gets that resource value at the least.
        if (Preconditions.isEmpty(channel)) {
            channel = context.getString(R.string.default_qid);
        }
        return channel;
    }

    public static void setDebug(boolean _debug) {
        debug = _debug;
    }


    public static String getVersionName(Context context) {
        PackageInfo pi = com.gx.easttv.core.common.utils.PackageUtils.getPackageInfo(context);
        if (pi != null) {
            return pi.versionName;
        }

        // Returns an empty string rather than null when the package info is unavailable.
        return "";
    }

    public static String getAppInfoJson() {
        try {
            String baseInfo = CommonConfig.getBaseInfoJson();
            JSONObject json = new JSONObject(baseInfo);
            // 增加安装app列表
            json.put("appinfolist", CommonConfig.getInstalledAppList());
            return json.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}

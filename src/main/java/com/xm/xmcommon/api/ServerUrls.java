package com.xm.xmcommon.api;

import com.xm.xmcommon.CommonConfig;
import com.xm.xmcommon.XmCommonSdk;

/**
 * The SDK's own server addresses. The host follows CommonConfig's online flag; both hosts are
 * settings that the host app (or a test) may point elsewhere.
 */
public class ServerUrls {
    public static String onlineHost = "https://common.xmsdk.example/";
    public static String testHost = "https://test-common.xmsdk.example/";

    //定位
    public static String getLocationUrl() {
        return host() + "pubTool/getPos";
    }

    //事件日志
    public static String getLogUrl() {
        return host() + "xmlog/event";
    }

    //邀请绑定状态
    public static String getBindStateUrl() {
        return host() + "invite/bindState";
    }

    private static String host() {
        CommonConfig config = XmCommonSdk.getInstance().getConfig();
        return config == null || config.isOnline() ? onlineHost : testHost;
    }
}

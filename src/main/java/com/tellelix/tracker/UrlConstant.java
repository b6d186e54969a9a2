/*
 * Holds the tracker's endpoint URLs as mutable static strings, built on a config host and a log
 * host, each with a test and a production variant. Because DEBUG starts false, the field
 * initializers pick production values at class load and put a placeholder app id into the
 * file-hosting paths. initUrlConfig rebuilds every URL for a chosen environment and app id, so
 * callers only see that choice once it has run.
 */
package com.tellelix.tracker;

import android.text.TextUtils;

public class UrlConstant {

    //当前的环境，true为测试环境
    public static boolean DEBUG=false;

    //埋点配置地址
    public static String HOST = DEBUG ? "http://203.0.113.10" : "https://config.example";

    //日志上传地址
    public static String LOG_HOST = DEBUG ? "http://203.0.113.10" : "https://log.example";

    //上传已检测通过控件url
    public static String URL_SAVE_ID_CONFIG = HOST + "/user_behavior/behavior/saveConfig";

    //获取sdk配置地址
    public static String URL_SDK_CONFIG = DEBUG ? "https://files.example/tellelix-test/YOUR_APP_ID/android/" + PConfig.APP_VER + "/" + "1.0.8" + "/control.json" : "https://files.example/tellelix/YOUR_APP_ID/android/" + PConfig.APP_VER + "/" + "1.0.8" + "/control.json";

    //按时间获取用户行为
    public static String URL_GET_USER_BEHAVIOR = LOG_HOST + "/user_behavior/behavior/getUserBehaviorByTime";

    //上传页面停留日志
    public static String URL_PAGE_TIME = LOG_HOST + "/user_behavior/behavior/savePageDurationInfo";
    //在线时长接口
    public static String URL_ONLINETIME = HOST + "/user_behavior/behavior/onlinetime";

    //检测ID是否调用过
    public static String URL_CHECK_WIDGETID = HOST + "/user_behavior/behavior/checkWidgetId";

    public static String URL_CIRCLE_JS = DEBUG ? "https://static.example/tellelix__test/1.0.5/prefaceCfg.js" : "https://static.example/tellelix/1.0.5/prefaceCfg.js";
    public static String URL_TRACK_JS = DEBUG ? "https://static.example/tellelix__test/1.0.5/preface.js" : "https://static.example/tellelix/1.0.5/preface.js";

    //sdk配置文件
    public static String URL_CONFIG = DEBUG ? "https://files.example/tellelix-test/YOUR_APP_ID/android/url.json" : "https://files.example/tellelix/YOUR_APP_ID/android/url.json";

    public static String URL_SAVE_BEHAVIOR_V2 = LOG_HOST + "/user_behavior/behavior/saveUserBehaviorInfoV4";
    public static String URL_ALL_CONFIGS = HOST + "/user_behavior/behavior/getWidgetCorre";

    /**
     * Each derived URL is reassigned here because the strings were concatenated once at load, so
     * updating HOST or LOG_HOST alone would leave every endpoint on the old host.
     */
    public static void initUrlConfig(boolean isDebug, String appId, boolean openTestJs) {
        // A null or empty appId falls back to the same placeholder that the initial field values
        // use.
        if (TextUtils.isEmpty(appId)) {
            appId = "YOUR_APP_ID";
        }
        HOST = isDebug ? "http://203.0.113.10" : "https://config.example";
        LOG_HOST = isDebug ? "http://203.0.113.10" : "https://log.example";
        URL_SAVE_ID_CONFIG = HOST + "/user_behavior/behavior/saveConfig";
        URL_GET_USER_BEHAVIOR = LOG_HOST + "/user_behavior/behavior/getUserBehaviorByTime";
        URL_CHECK_WIDGETID = HOST + "/user_behavior/behavior/checkWidgetId";
        URL_CIRCLE_JS = isDebug ? "https://static.example/tellelix__test/1.0.5/prefaceCfg.js" : "https://static.example/tellelix/1.0.5/prefaceCfg.js";
        URL_TRACK_JS = isDebug ? "https://static.example/tellelix__test/1.0.5/preface.js" : "https://static.example/tellelix/1.0.5/preface.js";
        // openTestJs overrides only the two script URLs, so a production setup can load the test
        // scripts while every other endpoint stays on the production hosts.
        if (openTestJs) {
            URL_CIRCLE_JS = "https://static.example/tellelix__test/1.0.5/prefaceCfg.js";
            URL_TRACK_JS = "https://static.example/tellelix__test/1.0.5/preface.js";
        }
        URL_SDK_CONFIG = isDebug ? "https://files.example/tellelix-test/" + appId + "/android/" + PConfig.APP_VER + "/" + "1.0.8" + "/control.json" : "https://files.example/tellelix/" + appId + "/android/" + PConfig.APP_VER + "/" + "1.0.8" + "/control.json";
        URL_PAGE_TIME = LOG_HOST + "/user_behavior/behavior/savePageDurationInfo";
        URL_SAVE_BEHAVIOR_V2 = LOG_HOST + "/user_behavior/behavior/saveUserBehaviorInfoV4";
        URL_ALL_CONFIGS = HOST + "/user_behavior/behavior/getWidgetCorre";
        URL_CONFIG = isDebug ? "https://files.example/tellelix-test/" + appId + "/android/url.json" : "https://files.example/tellelix/" + appId + "/android/url.json";
        URL_ONLINETIME = HOST + "/user_behavior/behavior/onlinetime";
    }
}

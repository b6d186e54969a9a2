/*
 * Holds the base addresses of the app's web pages as static fields.
 */
package com.renrefen.clean.config;

/**
 * des: 网页专用
 */
public class WebUrls {

    public static String appBaseUrl = "https://h5.example/appfe/";//App公用域名
    public static String taskCenterUrl = "https://h5.example/appfe/taskcenter/index.html";
    /**
     * Ends with a slash because ApiUrls appends page names such as index.html.
     */
    public static String walletUrl = "https://h5.example/appfe/wallet/";//钱包模块
    public static String tigerUrl = "https://h5.example/appfe/tiger/index.html";//老虎机模块
    public static String medalUrl = "https://h5.example/appfe/act/medal.html";//勋章展示
    public static String inviteUrl = "https://h5.example/appfe/invite/index.html";//邀请好友模块
}

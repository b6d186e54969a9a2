package com.renrefen.business;

/**
 * 应用自己的网页地址特征
 */
public class Constants {
    /**
     * 应用 H5 页面的域名
     */
    public static final String primaryPath = "h5.example";
    /**
     * 应用服务的域名
     */
    public static final String secondaryPath = "app-host.example";
    /**
     * 任务中心页面的域名
     */
    public static final String tertiaryPath = "task.example";
    /**
     * 地址中含有它的页面需要带上设备参数
     */
    public static final String extras = "/appfe/";
}

/*
 * Carries the options SystemDownloadManager reads when building a DownloadManager request.
 * Instances come only from the nested Builder, which stores the application context and sets the
 * URL, network types and media-scan flag, or from create(), which fills those with fixed values.
 */
package com.renrefen.clean.common.system_download;

import android.content.Context;

import com.renrefen.baselib.util.ObjectUtils;

/**
 * @describe 系统文件下载配置
 */

public class SystemFileDownloadConfig {

    /**
     * 标题
     */
    private String title;

    /**
     * 内容描述
     */
    private String description;

    /**
     * 下载地址
     */
    private String url;

    /**
     * 文件名是否能被系统扫描到
     */
    private boolean mediaScanEnabled;

    /**
     * 是否在系统下载列表中显示
     */
    private boolean visibleInDownloadsUi = true;

    /**
     * 是否允许Roaming状态下下载
     */
    private boolean roamingAllowed;

    /**
     * 允许的网络模式
     */
    private int allowedNetworkTypes = -1;

    /**
     * 环境
     */
    private Context context;

    /**
     * Private so that every instance is made through Builder.
     */
    private SystemFileDownloadConfig(Context context) {
        this.context = context;
    }

    public static class Builder {

        SystemFileDownloadConfig config;

        /**
         * Keeps the application context instead of the given one, so holding a config does not
         * keep an activity alive; a null context throws here.
         */
        public Builder(Context context) {
            config = new SystemFileDownloadConfig(context.getApplicationContext());
        }

        /**
         * Stored as given, with no check, and passed straight to Request.setAllowedNetworkTypes.
         */
        public Builder setAllowedNetworkTypes(int allowedNetworkTypes) {
            config.allowedNetworkTypes = allowedNetworkTypes;
            return this;
        }

        public Builder setUrl(String url) {
            config.setUrl(url);
            return this;
        }

        public Builder setMediaScanEnabled(boolean mediaScanEnabled) {
            config.mediaScanEnabled = mediaScanEnabled;
            return this;
        }

        /**
         * Returns the same object each time, so later setter calls on this builder also change
         * configs already built.
         */
        public SystemFileDownloadConfig build() {
            return config;
        }
    }

    /**
     * Returns null for a null context or an empty URL, so callers must check the result before
     * passing it on. Otherwise the config has media scanning on, allowed network types 3, roaming
     * off and downloads-list visibility on.
     */
    public static SystemFileDownloadConfig create(Context context, String url) {
        if (ObjectUtils.isNull(context) || ObjectUtils.isEmpty(url)) return null;
        return new Builder(context)
                .setUrl(url)
                .setMediaScanEnabled(true)
                .setAllowedNetworkTypes(3)
                .build();
    }



    public String getTitle() {
        return title;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getDescription() {
        return description;
    }

    public String getUrl() {
        return url;
    }

    public boolean isVisibleInDownloadsUi() {
        return visibleInDownloadsUi;
    }

    public boolean isMediaScanEnabled() {
        return mediaScanEnabled;
    }

    public boolean isRoamingAllowed() {
        return roamingAllowed;
    }

    public Context getContext() {
        return context;
    }

    /**
     * Stays -1 unless the builder sets it; create() uses 3.
     */
    public int getAllowedNetworkTypes() {
        return allowedNetworkTypes;
    }
}

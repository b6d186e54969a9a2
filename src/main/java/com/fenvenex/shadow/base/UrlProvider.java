package com.fenvenex.shadow.base;

/**
 * Server endpoints of the ad layer.
 */
public interface UrlProvider {
    String userDataUrl();

    String areaCodeUrl();

    String userActivityUrl();

    String appMaterialUrl();

    String optionalUrl();

    String sdkReportUrl();

    String hbaseLinkUrl();

    String requestReportUrl();

    String returnReportUrl();

    String showReportUrl();

    String clickReportUrl();

    String advDataUrl();

    String advFixUrl();

    String appListReportUrl();

    String externalLogUrl();

    /**
     * Endpoint of the ad strategy config that the config poll fetches.
     */
    String externalConfigUrl();
}

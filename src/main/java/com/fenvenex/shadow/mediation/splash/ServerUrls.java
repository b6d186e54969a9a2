/*
 * Supplies fixed HTTPS endpoints for user data, area codes, activity, app material, ad data, ad
 * fixes, app lists, external logs and config, and for the SDK report logs. Each endpoint comes
 * back from its own UrlProvider method as a constant. SplashSdk falls back to an instance of this
 * class when the dependency container supplies no UrlProvider.
 */
package com.fenvenex.shadow.mediation.splash;

import com.fenvenex.shadow.base.UrlProvider;

/**
 * Default server URLs, used when the config supplies none.
 */
public class ServerUrls implements UrlProvider {

    /**
     * Each call returns the same string literal; no method here reads configuration or instance
     * state.
     */
    @Override
    public String userDataUrl() {
        return "https://rec.api.example/querydata/query/getUserData";
    }

    @Override
    public String areaCodeUrl() {
        return "https://ctrl-pre.api.example/app-fix/adv/areaCode.data";
    }

    @Override
    public String userActivityUrl() {
        return "https://report.api.example/zt_userinfo/query/getUserSphereOfActivity";
    }

    @Override
    public String appMaterialUrl() {
        return "https://export.api.example/sdknative/appmaterial";
    }

    /**
     * This slot has no default endpoint, so callers of this provider receive null for it.
     */
    @Override
    public String optionalUrl() {
        return null;
    }

    @Override
    public String sdkReportUrl() {
        return "https://report.api.example/apppubliclogs/sdkreport";
    }

    @Override
    public String hbaseLinkUrl() {
        return "https://export-hbase.api.example/infonative/hbaselink";
    }

    /**
     * The request, return, show and click report endpoints share one host and path prefix and
     * differ only in the final path segment.
     */
    @Override
    public String requestReportUrl() {
        return "https://report.api.example/apppubliclogs/sdknewrequest";
    }

    @Override
    public String returnReportUrl() {
        return "https://report.api.example/apppubliclogs/sdkreturn";
    }

    @Override
    public String showReportUrl() {
        return "https://report.api.example/apppubliclogs/sdkshow";
    }

    @Override
    public String clickReportUrl() {
        return "https://report.api.example/apppubliclogs/sdkclick";
    }

    @Override
    public String advDataUrl() {
        return "https://ctrl-bsc.api.example/advertisement-cloud-api/data/adv.data";
    }

    @Override
    public String advFixUrl() {
        return "https://ctrl-pre.api.example/app-fix/adv/advFix.data";
    }

    @Override
    public String appListReportUrl() {
        return "https://export-applist.api.example/applist/applist.report";
    }

    @Override
    public String externalLogUrl() {
        return "https://exterlog.api.example/apppubliclogs/exterlog";
    }

    @Override
    public String externalConfigUrl() {
        return "https://ctrl-ext.api.example/external-adv-cloud-api/config/adv.config";
    }
}

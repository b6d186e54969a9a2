package com.fenvenex.shadow.mediation.report;

import com.fenvenex.shadow.base.Response;
import com.fenvenex.shadow.base.ShadowContext;
import com.fenvenex.shadow.mediation.source.LoadedSplashAd;
import com.fenvenex.shadow.mediation.source.RequestInfo;
import com.mooc.network.request.StringRequest;

import java.util.Map;

/**
 * Posts the mediation's ad reports (request, result, show, click, dismiss) to the report server,
 * with the request's ids and the host's common parameters.
 */
public class ReportHelper {

    public static void reportRequest(RequestInfo request) {
        post(ShadowContext.get().getUrlProvider().requestReportUrl(), request, null);
    }

    public static void reportResult(RequestInfo request) {
        post(ShadowContext.get().getUrlProvider().returnReportUrl(), request, null);
    }

    public static void reportShow(LoadedSplashAd ad) {
        post(ShadowContext.get().getUrlProvider().showReportUrl(), ad.getRequestInfo(), null);
    }

    public static void reportClick(LoadedSplashAd ad) {
        post(ShadowContext.get().getUrlProvider().clickReportUrl(), ad.getRequestInfo(), null);
    }

    /**
     * Does nothing for an ad that was never shown.
     */
    public static void reportDismiss(LoadedSplashAd ad) {
        if (ad == null) {
            return;
        }
        post(ShadowContext.get().getUrlProvider().sdkReportUrl(), ad.getRequestInfo(), "dismiss");
    }

    private static void post(String url, RequestInfo request, String event) {
        final ShadowContext context = ShadowContext.get();
        if (request == null || !context.isValidUrl(url)) {
            return;
        }
        final Map<String, String> params = context.getCommonParams();
        params.put("batchid", context.safeValue(request.batchId));
        params.put("traceid", context.safeValue(request.traceId));
        params.put("placementid", context.safeValue(request.placementId));
        params.put("platform", context.safeValue(request.platform));
        params.put("appid", context.safeValue(request.appId));
        params.put("positionid", context.safeValue(request.positionId));
        params.put("order", String.valueOf(request.order));
        params.put("success", String.valueOf(request.success));
        params.put("errorcode", String.valueOf(request.errorCode));
        params.put("errormsg", context.safeValue(request.errorMessage));
        params.put("costtime", String.valueOf(Math.max(0, request.endTime - request.startTime)));
        if (event != null) {
            params.put("event", event);
        }
        context.enqueueRequest(new StringRequest(1, url, new Response.Listener<String>() {
            @Override
            public void onResponse(Response<String> response) {
            }

            @Override
            public void onErrorResponse(Response<String> error) {
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                return params;
            }
        });
    }
}

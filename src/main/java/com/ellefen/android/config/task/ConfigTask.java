package com.ellefen.android.config.task;

import android.util.Log;

import com.ellefen.android.AppConfig;
import com.ellefen.android.api.strategy.listener.Logger;
import com.ellefen.android.api.strategy.listener.StrategyListener;
import com.ellefen.android.log.ReportLogger;
import com.ellefen.android.util.LogUtil;
import com.mooc.network.request.StringRequest;
import com.fenvenex.shadow.base.RequestSecurity;
import com.fenvenex.shadow.base.Response;
import com.fenvenex.shadow.base.ShadowManager;
import com.fenvenex.shadow.base.ShadowProvider;
import com.fenvenex.shadow.mediation.common.ExtProvider;

import java.util.HashMap;
import java.util.Map;

/**
 * One-shot request for the strategy config; results go to the Logger given in onStrategyChanged.
 */
public class ConfigTask implements StrategyListener {

    private ShadowProvider provider;

    private Logger listener;

    /**
     * The provider is captured here, but run also re-reads it from ShadowManager.
     */
    public ConfigTask() {
        provider = ShadowManager.getProvider();
    }

    @Override
    public String getName() {
        return "mk_config";
    }

    @Override
    public com.fenvenex.shadow.base.Priority getPriority() {
        return com.fenvenex.shadow.base.Priority.NORMAL;
    }

    @Override
    public void run() {
        Log.d("mk_trace", "MokeConfigTaskImpl::run()#1");
        String url = ShadowManager.getProvider().getConfigUrl();
        // An invalid URL returns silently, so the listener is never called and no poll is
        // rescheduled here.
        if (!ShadowManager.getProvider().isValidUrl(url)) {
            Log.d("mk_trace", "MokeConfigTaskImpl::run()#2");
            return;
        }
        try {
            Map<String, String> params = new HashMap<>();
            params.putAll(ShadowManager.getProvider().getCommonParams());
            params.put("province", provider.safeValue(provider.getDeviceInfo().getProvince()));
            params.put("city", provider.safeValue(provider.getDeviceInfo().getCity()));
            params.put("position", provider.safeValue(provider.getDeviceInfo().getPosition()));
            params.put("srcplat", provider.safeValue(provider.getDeviceInfo().getSrcPlat()));
            params.put("srcqid", provider.safeValue(provider.getDeviceInfo().getSrcQid()));
            params.put("ext", provider.safeValue(ExtProvider.getInstance().getExt()));
            RequestSecurity security = ShadowManager.getProvider().getSecurity();
            // When a security object exists, the encrypted map is what gets sent, never the plain
            // one.
            final Map<String, String> requestParams = security != null ? security.encryptParams(params) : params;
            Log.d("mk_trace", "MokeConfigTaskImpl::run()#3");
            // The first argument 1 selects the request method used by StringRequest.
            StringRequest request = new StringRequest(1, url, new Response.Listener<String>() {
                @Override
                public void onResponse(Response<String> response) {
                    String body = response.result;
                    RequestSecurity mokeSecurity = provider.getSecurity();
                    if (mokeSecurity != null) {
                        // Decryption mirrors the encrypted request; the body is passed on even if
                        // it fails to decrypt.
                        body = mokeSecurity.decryptResponse(body);
                    }
                    LogUtil.logLong("mk_trace", "MokeConfigTaskImpl::onResponse() response.body=" + body);
                    if (listener != null) {
                        // A successful body goes to error(); see the callback in
                        // ConfigManagerImpl.
                        listener.error(body);
                    }
                }

                @Override
                public void onErrorResponse(Response<String> error) {
                    String message = error.error == null ? "onErrorResponse" : error.error.getMessage();
                    Log.d("mk_trace", "MokeConfigTaskImpl::onErrorResponse() err=" + message);
                    if (listener != null) {
                        // Failures go to info() with the error message, or "onErrorResponse" when
                        // no error object exists.
                        listener.info(message);
                    }
                    if (AppConfig.logLevel > 0 && error.error != null) {
                        error.error.printStackTrace();
                    }
                    ReportLogger.reportWithIndex(0);
                }
            }) {
                @Override
                protected Map<String, String> getParams() {
                    // Returns the map computed before enqueuing, so each retry sends the same
                    // parameters.
                    return requestParams;
                }
            };
            ShadowManager.getProvider().enqueueRequest(request);
        } catch (Exception ex) {
        }
    }

    @Override
    public void onStrategyChanged(Logger callback) {
        // The listener must be set before submit, since run may execute right away on another
        // thread.
        this.listener = callback;
        ShadowManager.getProvider().submit(this);
    }

}

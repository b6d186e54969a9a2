/*
 * Adds query parameters to page urls: values already in the url, caller params, device info when
 * the url contains Constants.extras, and the app version. By default only urls on app-host.example
 * or its subdomains are changed. Unparsable urls come back as given.
 */
package com.renrefen.clean.web.url;

import android.content.Context;

import com.gx.easttv.core.common.utils.log.Logger;
import com.renrefen.baselib.AppContext;
import com.renrefen.baselib.util.NumberParser;
import com.renrefen.baselib.util.ObjectUtils;
import com.renrefen.business.AppVersion;
import com.renrefen.business.Constants;
import com.renrefen.clean.util.DeviceInfo;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 对url的参数进行处理
 */
public class UrlBuilder {

    /**
     * Same as the four-argument form with restrictToOwnDomain set to true.
     */
    public static String buildUrl(String url, boolean appendVersion, Map<String, String> params) {
        return buildUrl(url, appendVersion, true, params);
    }

    public static String buildUrl(String url, boolean appendVersion, boolean restrictToOwnDomain, Map<String, String> params) {
        if (ObjectUtils.isEmpty(url)) {
            return url;
        }

        Context context = AppContext.getContext();
        if (ObjectUtils.isNull(context)) {
            return url;
        }

        String host;
        try {
            host = new URL(url).getHost();
            // 是否需要添加一些设备号等信息
            if (NumberParser.containsSub(url, Constants.extras)) {
                // A null map is replaced here; a non-null one receives the device values in place,
                // so the caller's map is changed.
                if (ObjectUtils.isNull(params)) {
                    params = new LinkedHashMap<>();
                }
                params.putAll(DeviceInfo.toParams());
                Logger.d(params.toString());
            }
            // The host must equal app-host.example, ignoring case, or end with .app-host.example;
            // other urls return unchanged unless restrictToOwnDomain is false.
            if (!"app-host.example".equalsIgnoreCase(host) && !NumberParser.endsWith(host, ".app-host.example")) {
                if (restrictToOwnDomain) {
                    return url;
                }
            }
            LinkedHashMap<String, String> paramsFromUrl = ObjectUtils.parseParams(url);


            url = NumberParser.ensureSuffix(url, "?");
            if (!ObjectUtils.isNull(params)) {
                // Caller and device values overwrite url values with the same key: url x=1 with
                // params x=2 keeps x=2.
                paramsFromUrl.putAll(params);
            }

            if (appendVersion) {
                String version = AppVersion.getVersionName();
                // A missing version name is sent as the text "null".
                paramsFromUrl.put("appver", ObjectUtils.isEmpty(version) ? "null" : version);
            }

            url = ObjectUtils.appendParams(url, paramsFromUrl, false);
            Logger.d("url>>" + url);

        } catch (MalformedURLException e) {
            e.printStackTrace();
        }

        return url;
    }
}

/*
 * Fetches the open-ad configuration with a parameterless post and caches it as JSON under
 * "sp_key_app_open_ad_config" in PreferenceStore. The callback writes only when the response code
 * is "0", data is non-empty, and the converted config has a non-empty interval. In every other
 * case the previously stored value stays as it was.
 */
package com.renrefen.clean.global

import com.renrefen.baselib.http.HttpClientManager
import com.renrefen.baselib.http.TypedCallback
import com.renrefen.baselib.util.GsonUtil
import com.renrefen.baselib.util.ObjectUtils
import com.renrefen.business.common.prefs.PreferenceStore
import com.renrefen.clean.common.bean.Response
import com.renrefen.clean.common.serverbean.ServerOpenAdConfig
import com.renrefen.clean.config.ApiUrls
import com.renrefen.megatron.common.bean.OpenAdConfig

object OpenAdConfigLoader {

    fun loadOpenAdConfig() {
        HttpClientManager.getInstance().service.post(ApiUrls.openAdConfigUrl, null, OpenAdConfigCallback())
    }

    class OpenAdConfigCallback : TypedCallback<Response<ServerOpenAdConfig?>>() {
        override fun onSuccess(response: Response<ServerOpenAdConfig?>?) {
            if ("0" != response?.code || ObjectUtils.isEmpty(response?.data)) {
                return
            }
            val openAdConfig: OpenAdConfig? = response?.data?.toOpenAdConfig()
            if (ObjectUtils.isEmpty(openAdConfig) || ObjectUtils.isEmptyString(openAdConfig?.interval)) {
                return
            }
            PreferenceStore.putString("sp_key_app_open_ad_config", GsonUtil.toJson(openAdConfig))
        }

        /**
         * Network errors are ignored, leaving any cached config in place.
         */
        override fun onError(error: String?) {}
    }
}

/*
 * Sends the float-timer coin requests through the shared HttpClientManager service and turns their
 * responses into app-side beans. The three query methods send a request only when a callback is
 * given. Each pairs that request with a TypedCallback that unwraps Response.data, converts the
 * server bean, and passes the value or an error message to the caller through the dispatch helpers
 * inherited from Callbacks.
 */
package com.renrefen.clean.floattimer.api

import com.renrefen.baselib.http.HttpClientManager
import com.renrefen.baselib.http.TypedCallback
import com.renrefen.business.app.callback.AchievementCallback
import com.renrefen.business.app.callback.Callbacks
import com.renrefen.clean.common.bean.Response
import com.renrefen.clean.common.bean.TimeCoinConfig
import com.renrefen.clean.common.bean.TimeCoinSettlement
import com.renrefen.clean.common.serverbean.ServerTimeCoinConfig
import com.renrefen.clean.common.serverbean.ServerTimeCoinSettlement
import com.xm.xmcommon.CommonConfig

object TimeCoinApi : Callbacks() {

    fun updateTimeCoin() {
        // Fire-and-forget: the response and any error are discarded by EmptyCallback.
        HttpClientManager.getInstance().getService().request("https://float-timer-api.example/time-coin/update", mutableMapOf(),
                EmptyCallback())
    }

    /**
     * groupNum is sent as a string parameter, so 3 becomes group_num = "3". A null callback skips
     * the request entirely.
     */
    fun requestSettlement(groupNum: Int, callback: AchievementCallback<TimeCoinSettlement>?) {
        callback?.run {
            val params = mapOf("group_num" to "$groupNum")
            HttpClientManager.getInstance().getService().request("https://float-timer-api.example/time-coin/settlement", params,
                    SettlementCallback(groupNum, callback))
        }
    }

    /**
     * Uses the common parameters from CommonConfig as the request parameters.
     */
    fun requestConfig(callback: AchievementCallback<TimeCoinConfig>?) {
        callback?.run {
            HttpClientManager.getInstance().getService().request("https://float-timer-api.example/time-coin/index", CommonConfig.getCommonParams(),
                    ConfigCallback(callback))
        }
    }

    fun requestSettlementDouble(callback: AchievementCallback<TimeCoinSettlement>?) {
        callback?.run {
            HttpClientManager.getInstance().getService().request("https://float-timer-api.example/time-coin/settlement-double", mutableMapOf(),
                    SettlementDoubleCallback(callback))
        }
    }

    internal class ConfigCallback(private val callback: AchievementCallback<TimeCoinConfig>)
        : TypedCallback<Response<ServerTimeCoinConfig>>() {
        /**
         * A null response or null data is reported as a failure with an empty message instead of a
         * value.
         */
        override fun onSuccess(t: Response<ServerTimeCoinConfig>?) {
            t?.data?.run {
                dispatchValue(callback, this.toFloatTimerConfig())
            } ?: dispatchMessage(callback, "")
        }

        /**
         * Error messages are passed through unchanged and may be null.
         */
        override fun onError(msg: String?) {
            dispatchMessage(callback, msg)
        }
    }

    internal class SettlementCallback(private val groupNum: Int, private val callback: AchievementCallback<TimeCoinSettlement>)
        : TypedCallback<Response<ServerTimeCoinSettlement>>() {

        override fun onSuccess(t: Response<ServerTimeCoinSettlement>?) {
            t?.data?.run {
                dispatchValue(callback, this.toTimeCoinSettlement())
            } ?: dispatchMessage(callback, "")
        }

        override fun onError(msg: String?) {
            dispatchMessage(callback, msg)
        }
    }

    internal class SettlementDoubleCallback(private val callback: AchievementCallback<TimeCoinSettlement>)
        : TypedCallback<Response<ServerTimeCoinSettlement>>() {
        /**
         * Unwraps the response the same way as SettlementCallback, and the doubled settlement maps
         * to the same TimeCoinSettlement type.
         */
        override fun onSuccess(t: Response<ServerTimeCoinSettlement>?) {
            t?.data?.run {
                dispatchValue(callback, this.toTimeCoinSettlement())
            } ?: dispatchMessage(callback, "")
        }

        override fun onError(msg: String?) {
            dispatchMessage(callback, msg)
        }
    }

    /**
     * Typed to Any? so it accepts any body, and both handlers do nothing.
     */
    internal class EmptyCallback : TypedCallback<Any?>() {
        override fun onSuccess(t: Any?) {

        }

        override fun onError(msg: String?) {

        }
    }
}

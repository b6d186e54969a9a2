/*
 * Fetches the cloud-control configuration over HTTP, keeps the last good copy in config and
 * reports the result to waiting callbacks. While a request is running, later callers join the
 * callback list and no second request is sent. Finishing a request notifies every queued callback,
 * sends event 21, clears the list and resets the loading flag. A response counts as success only
 * if its code is "0" and it maps to a non-empty config. Every failure passes a status and the
 * previously cached config.
 */
package com.renrefen.megatron.cloudcontrol

import com.gx.easttv.core.common.utils.log.Logger
import com.gx.easttv.core.common.utils.number.NumberUtils
import com.renrefen.baselib.http.HttpClientManager
import com.renrefen.baselib.http.TypedCallback
import com.renrefen.baselib.manager.EventManager
import com.renrefen.baselib.manager.bean.NotifyMsgEntity
import com.renrefen.baselib.util.ObjectUtils
import com.renrefen.clean.common.bean.CloudControlConfig
import com.renrefen.clean.common.navigation.BeanMapper
import com.renrefen.clean.common.serverbean.ServerCloudControlConfig
import com.renrefen.clean.config.ApiUrls
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.atomic.AtomicBoolean

/**
 * 云控配置管理器，负责拉取与缓存配置信息。
 */
object CloudControlManager {

    /**
     * 当前缓存的云控配置。
     */
    @JvmStatic
    var config: CloudControlConfig = CloudControlConfig()
        /**
         * Replaced only by a successful fetch; until then it holds a default-constructed instance.
         */
        private set

    /**
     * 当前是否已经请求配置，避免重复加载。
     */
    private val isLoading = AtomicBoolean(false)

    /**
     * 多个页面同时发起拉取时，保存回调列表。
     */
    private val callbacks = CopyOnWriteArrayList<ConfigCallback>()

    /**
     * 云控配置加载回调。
     */
    interface ConfigCallback {
        /**
         * 云控配置加载失败时回调。
         */
        fun onConfigFailed(status: Int, controlConfig: CloudControlConfig)

        /**
         * 云控配置加载成功时回调。
         */
        fun onConfigLoaded(controlConfig: CloudControlConfig)
    }

    /**
     * 强制拉取云控配置。
     */
    @JvmStatic
    fun fetchConfig() {
        // Has no callback, so the result can only be seen through config and the events sent by
        // finishRequest.
        requestConfig(forceRefresh = true)
    }

    /**
     * 获取云控配置。
     * @param forceRefresh true 时忽略缓存强制刷新
     * @param callback 拉取完成后收到通知
     */
    @JvmStatic
    @JvmOverloads
    fun requestConfig(forceRefresh: Boolean = false, callback: ConfigCallback? = null) {
        // When not forced, the callback gets the cached config right away and no request is made.
        if (!forceRefresh && config != null) {
            callback?.onConfigLoaded(config)
            return
        }
        // Added before the loading check, so a caller that arrives during a running request still
        // gets that request's result.
        callback?.let(callbacks::add)
        if (isLoading.get()) {
            return
        }
        isLoading.compareAndSet(false, true)
        HttpClientManager.getInstance().client.request(
            ApiUrls.settingConfigUrl,
            null as Map<String, String>?,
            object : TypedCallback<ServerCloudControlConfig>() {
                override fun onSuccess(response: ServerCloudControlConfig?) {
                    Logger.log("cloud control config : $response")
                    // A null response goes to onError and is reported as -1000.
                    response?.let {
                        if ("0" != it.code) {
                            // For example, code "5" gives onConfigFailed(5, previous config), and
                            // a code that cannot be parsed falls back to -1000.
                            notifyCallbacksWithCode(NumberUtils.parseInt(it.code ?: "", -1000), config)
                            return
                        }
                        val mappedConfig = BeanMapper.toCloudControlConfig(it)
                        // 映射结果为空时按失败处理，状态码为 0
                        if (ObjectUtils.isEmpty(mappedConfig)) {
                            notifyCallbacksWithCode(0, config)
                            return
                        }
                        // Replaced before message 27 and the callbacks, so they all read the new
                        // value.
                        config = mappedConfig
                        EventManager.getInstance().notifyMsg(NotifyMsgEntity(27))
                        notifyCallbacks(config)
                    } ?: onError("")
                }

                override fun onError(errMsg: String?) {
                    // Network errors and null responses both report -1000 with the config that is
                    // still cached.
                    notifyCallbacksWithCode(-1000, config)
                }
            }
        )
    }

    /**
     * 遍历已注册的回调并通知成功结果，同时重置状态。
     */
    private fun notifyCallbacks(config: CloudControlConfig) {
        callbacks.forEach { callback -> callback.onConfigLoaded(config) }
        finishRequest(config)
    }

    private fun finishRequest(config: CloudControlConfig) {
        // Event 21 is sent after both success and failure and carries whatever config is current.
        EventManager.getInstance().notifyEvent(21, config)
        callbacks.clear()
        isLoading.compareAndSet(true, false)
    }

    /**
     * 遍历回调并通知失败信息。
     */
    private fun notifyCallbacksWithCode(code: Int?, config: CloudControlConfig) {
        callbacks.forEach { callback -> callback.onConfigFailed(code ?: -1000, config) }
        finishRequest(config)
    }
}

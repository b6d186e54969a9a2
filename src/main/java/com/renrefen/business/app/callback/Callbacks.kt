/*
 * Static helpers that send a failure or success to an AchievementCallback, doing nothing when the
 * callback is null.
 */
package com.renrefen.business.app.callback

import com.gx.easttv.core.common.infrastructure.base.BaseHelper

/**
 * @desc 回调帮助类
 */
open class Callbacks : BaseHelper() {
    companion object {

        /**
         * 通用分发一个错误
         */
        @JvmStatic
        @JvmOverloads
        fun dispatch(callback: AchievementCallback<*>?, failedCode: Int = -1000, errorMessage: String? = "unknown") {
            callback?.onFailure(failedCode, errorMessage)
        }

        /**
         * 分发一个正确的回调
         */
        @JvmStatic
        fun <R> dispatchValue(callback: AchievementCallback<R>?, value: R) {
            callback?.onSuccess(value)
        }

        /**
         * 把错误信息拿到
         */
        @JvmStatic
        fun dispatchMessage(callback: AchievementCallback<*>?, msg: String?) {
            // The message is sent with the same -1000 code used as the default failure code.
            dispatch(callback, -1000, msg)
        }
    }
}

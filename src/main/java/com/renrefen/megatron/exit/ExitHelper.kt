/*
 * Implements a press-back-twice-to-exit check and a helper that sends an activity's task to the
 * background.
 */
package com.renrefen.megatron.exit

import android.app.Activity

import com.gx.easttv.core.common.utils.log.Logger
import com.renrefen.baselib.toast.ToastUtils

object ExitHelper {

    /** 最后一次返回键操作时间戳 */
    private var lastBackPressTime: Long = 0

    @JvmStatic
    @JvmOverloads
    fun shouldExit(): Boolean {
        // A press more than 2000 ms from the previous one, in either direction because of abs,
        // only shows the toast and rearms the timer. For example, presses at 0 and 1500 ms exit,
        // while presses at 0 and 2500 ms do not.
        if (Math.abs(System.currentTimeMillis() - lastBackPressTime) > 2 * 1000) {
            ToastUtils.showShortText("再按一次退出程序")
            lastBackPressTime = System.currentTimeMillis()
            Logger.log("再按一次退出")
            return false
        } else {
            // The timestamp is not reset here, so further quick presses also return true.
            return true
        }
    }

    @JvmStatic
    fun moveToBackground(activity: Activity?): Boolean {
        // A null activity gives false; otherwise the result of moveTaskToBack(true) is returned.
        return activity?.run {
            var result: Boolean = moveTaskToBack(true)
            Logger.log("moveTaskToBack: $result")
            result
        } ?: false
    }
}

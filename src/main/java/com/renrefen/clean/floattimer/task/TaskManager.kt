/*
 * Reports an achievement "dot" for a type and target value, then hands any resulting achievement
 * to AchievementManager to display. The call stops early when the target value is empty or the
 * user is not logged in. When a context is present, a fetched achievement is shown with a fixed
 * widget id and no listener. refreshStageTasks separately asks AchievementTaskApi to update video
 * time and ignores the outcome.
 */
package com.renrefen.clean.floattimer.task

import android.content.Context
import com.gx.easttv.core.common.utils.log.Logger
import com.renrefen.baselib.App
import com.renrefen.baselib.util.ObjectUtils
import com.renrefen.business.app.account.manager.AccountManager
import com.renrefen.business.app.callback.AchievementCallback
import com.renrefen.clean.common.bean.Achievement
import com.renrefen.clean.common.bean.StageTask
import java.lang.ref.WeakReference
import java.util.concurrent.ConcurrentHashMap
import kotlin.annotation.AnnotationRetention
import kotlin.annotation.Retention
import kotlin.jvm.JvmOverloads

object TaskManager {
    /**
     * Marker for the type argument of reportAchievementDot; it carries no values and is kept at
     * runtime.
     */
    @Retention(AnnotationRetention.RUNTIME)
    annotation class AchievementDotType

    private val NULL_STAGE_TASK_LIST: List<StageTask> by lazy { ArrayList<StageTask>() }

    /**
     * Values are held through WeakReference, so stored objects can still be garbage collected; the
     * map is created on first use.
     */
    private val mOnStageTaskListeners by lazy { ConcurrentHashMap<Int, WeakReference<Any>>() }

    fun refreshStageTasks() {
        // Success and failure are both ignored, so callers get no signal back.
        AchievementTaskApi.getInstance().updateVideoTime(object: AchievementCallback<Any> {
            override fun onSuccess(t: Any?) {

            }

            override fun onFailure(code: Int, msg: String?) {

            }

        })
    }

    private fun reportAchievement(context: Context, achievement: Achievement?) {
        // A null achievement stops here. The dialog gets a fixed widget id and a null listener, so
        // its outcome never returns to this class.
        achievement ?: return
        AchievementManager.instance.showAchievementDialog(context, achievement, "f790bccd4bf9adca", null)
    }

    @JvmOverloads
    fun reportAchievementDot(
        context: Context?,
        @AchievementDotType type: String,
        targetValue: String?,
        targetType: String?
    ) {
        if (ObjectUtils.isEmpty(targetValue)) {
            return
        }
        // Login is checked against the application context rather than the passed one, so a null
        // context still gets this far.
        val singleton = AccountManager.getInstance(App.getContext())
        if (!singleton.isLogin) {
            //未登录，不上报
            Logger.log("未登录状态，成就任务打点不上报")
            return
        }
        AchievementTaskApi.getInstance().fetchAchievement(type, targetValue, object : AchievementCallback<Achievement> {
            override fun onSuccess(achievement: Achievement?) {
                Logger.log("$type, $targetType, $targetValue success")
                // Without a context the fetch is still made and logged, but no dialog appears; the
                // non-null assertion below relies on this check.
                if (!ObjectUtils.isEmpty(context)) {
                    reportAchievement(context!!, achievement)
                }
            }

            // A failure is only logged; no retry or dialog follows.
            override fun onFailure(code: Int, message: String) {
                Logger.log("$type, $targetType, $targetValue fail: $code, $message")
            }

        })
    }

}

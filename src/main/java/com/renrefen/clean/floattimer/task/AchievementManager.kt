/*
 * Shows an achievement dialog and turns the user's choice into a result for the caller's listener.
 * When the ad result is positive, the achievement's category is submitted to AchievementTaskApi.
 * Only after that succeeds is gold credited and a RewardDialog shown, and closing that dialog ends
 * the flow with onDismissed. Giving up, a failed ad, a failed submit or an exception while
 * building the dialog end it with onFailed instead. Show and click events are reported through
 * ActiveEventReporter along the way.
 */
package com.renrefen.clean.floattimer.task

import android.content.Context
import com.gx.easttv.core.common.utils.ContextUtils
import com.gx.easttv.core.common.utils.convert.ConvertUtils
import com.renrefen.business.app.callback.AchievementCallback
import com.renrefen.clean.common.bean.Achievement
import com.renrefen.clean.common.dialog.AchievementDialog
import com.renrefen.clean.report.pio.ActiveEventReporter
import com.renrefen.clean.report.pio.ActiveEventType
import com.renrefen.clean.wallet.VirtualMoneyManager
import com.renrefen.clean.widget.dialog.RewardDialog
import kotlin.LazyThreadSafetyMode

class AchievementManager private constructor() {

    companion object {
        /**
         * Created once on first access; the synchronized lazy mode makes concurrent first callers
         * share the same instance.
         */
        val instance by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { AchievementManager() }
    }

    var showEnabled = false

    interface OnAchievementActionListener {
        fun onDismissed()
        fun onFailed()
    }

    fun showRewardDialog(context: Context, targetVal: Int, callback: OnAchievementActionListener?) {
        // An unusable context still calls onDismissed, so a caller waiting on the listener is not
        // left hanging.
        if (ContextUtils.isContextInvalid(context)) {
            callback?.onDismissed()
            return
        }
        val dialog = RewardDialog(context, 1, 0, targetVal)
        dialog.listener = object : RewardDialog.OnRewardActionListener {
            // Close clicks neither dismiss the dialog from here nor reach the callback.
            override fun onCloseClicked() {}

            // The double and give-up buttons end the same way: dismiss first, then notify
            // onDismissed once.
            override fun onDoubleClicked() {
                dialog.dismiss()
                callback?.onDismissed()
            }

            override fun onGiveUpClicked() {
                dialog.dismiss()
                callback?.onDismissed()
            }

        }
        dialog.show()
    }

    /**
     * Passes the achievement's desc and id with the event type and widget id, plus an empty string
     * and null for the last two arguments.
     */
    private fun reportShow(achievement: Achievement, type: Int, widgetId: String) {
        ActiveEventReporter.report(achievement.desc, widgetId, type, achievement.id, "", null)
    }

    /**
     * 展示成就任务
     */
    fun showAchievementDialog(
        context: Context,
        achievement: Achievement?,
        widgetId: String,
        listener: OnAchievementActionListener?
    ) {
        // A null achievement does nothing at all, and the listener is never called.
        achievement?.let {
            // If construction, binding or show() throws, the SHOW report below is skipped and the
            // listener gets onFailed.
            try {
                AchievementDialog(context).apply {
                    this.bindAchievement(it)
                    this.setCallback(object : AchievementDialog.AchievementCallback {
                        override fun onGiveUp() {
                            listener?.onFailed()
                        }

                        // Only a successful ad result moves on to claiming the reward; the reward
                        // itself is granted later, on the server callback.
                        override fun onAdResult(result: Boolean) {
                            if (result) {
                                claimReward(context, it, listener)
                            } else {
                                listener?.onFailed()
                            }
                        }

                        // The CLICK event is reported here, while the SHOW event is reported once
                        // show() has returned.
                        override fun onReward() {
                            reportShow(it, ActiveEventType.CLICK.type, widgetId)
                        }

                    })
                    this.show()
                }
                reportShow(it, ActiveEventType.SHOW.type, widgetId)
            } catch (e: Exception) {
                listener?.onFailed()
            }
        }

    }

    /**
     * The category is sent as text, so category 3 becomes "3". Gold is added before the reward
     * dialog opens. That dialog receives the same listener, so success ends in onDismissed, while
     * a submit failure adds no gold and calls onFailed.
     */
    private fun claimReward(context: Context, achievement: Achievement, listener: OnAchievementActionListener?) {
        AchievementTaskApi.getInstance().submitCategory("${achievement.category}", achievement.id, object: AchievementCallback<Any>{
            override fun onSuccess(any: Any?) {
                VirtualMoneyManager.getInstance().addGold(achievement.reward, null)
                showRewardDialog(context, ConvertUtils.toInt(achievement.reward), listener)
            }

            override fun onFailure(code: Int, message: String) {
                listener?.onFailed()
            }

        })
    }
}

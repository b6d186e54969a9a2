/*
 * Filters clicks by time, so a click within 500 ms of the last accepted one goes to onFastClick.
 * An accepted click runs onSingleClick right away when the user is logged in. Otherwise a one-shot
 * observer is registered under a generated key, the login page is opened with that key, and
 * onSingleClick runs when the observer gets onFinish; onError only unregisters it.
 */
package com.renrefen.clean.common.activity_listener.listener

import android.app.Activity
import android.view.View
import com.renrefen.baselib.App
import com.renrefen.business.app.account.manager.AccountManager
import com.renrefen.clean.common.activity_listener.ActivityDetailsListenerRegister
import com.renrefen.clean.common.navigation.ActivityNavigator

/**
 * 带监听跳转的单击事件监听器
 * 1、用户已经登录直接跳转到指定页面，
 * 2、如果用户处于未登录状态，则自动跳转到登录页面，用户完成登录后，直接会跳转到指定页面
 */
abstract class JumpCheckerSingleClickListener : View.OnClickListener {

    /**
     * The observer keeps the clicked view, so the later callback acts on the same view.
     */
    private fun jumpCheck(view: View) {
        val accountManager = AccountManager.getInstance(App.getContext())
        if (accountManager.isLogin) {   //已经登录
            onSingleClick(view)
            return
        }

        // 还没登录
        val jumpObserver = object : OnActivityDetailsListener() {
            override fun onError(activity: Activity?) {
                ActivityDetailsListenerRegister.getInstance().unRegisterActivityDetailsListener(this)
            }

            override fun onFinish(activity: Activity?, path: String?, extra: String?) {
                // 取消监听，并移除自身
                ActivityDetailsListenerRegister.getInstance().unRegisterActivityDetailsListener(this)
                onSingleClick(view)
            }
        }
        val key = ActivityDetailsListenerRegister.getTag(jumpObserver)
        // The observer is unregistered before it is registered under its key. The key is then
        // passed to the login page so the login result can be routed back to this observer.
        ActivityDetailsListenerRegister.getInstance().unRegisterActivityDetailsListener(jumpObserver)
        ActivityDetailsListenerRegister.getInstance().registerActivityDetailsListener(key, jumpObserver)
        ActivityNavigator.openLogin(App.getContext(), key)    //跳转登录
    }

    /**
     * Time in milliseconds of the last accepted click. Starting at 500 makes the first click's gap
     * far larger than the threshold, so the first click is accepted.
     */
    var lastClickTime: Long = 500

    override fun onClick(view: View) {
        val time = System.currentTimeMillis()
        if (time - lastClickTime < singleClickMinGapTime()) {
            onFastClick(view)
        } else {
            jumpCheck(view)
            lastClickTime = time
        }
    }

    /**
     * 已登录或完成登录后的单击回调
     */
    abstract fun onSingleClick(view: View)

    /**
     * 两次点击间隔小于最小间隔时认为是过快点击，不做处理
     */
    fun onFastClick(view: View) {

    }

    /**
     * 点击间距最小计算为 500
     */
    fun singleClickMinGapTime(): Int {
        return 500
    }
}

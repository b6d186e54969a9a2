/*
 * Presenter for the login screen. It starts WeChat login, opens phone login, and opens the privacy
 * policy or service agreement web pages. It observes EventManager from onResume onward, and an
 * event carrying code 5 reports the flow finished for the screen's tag and goes back. On destroy
 * it broadcasts event 19 or 20 depending on login state, stops observing, reports an error for the
 * tag and releases LoginManager.
 */
package com.renrefen.megatron.login.presenter

import com.gx.easttv.core.common.utils.ContextUtils
import com.renrefen.baselib.base.activity_fragment.PresenterWrapper
import com.renrefen.baselib.manager.EventManager
import com.renrefen.baselib.manager.bean.NotifyMsgEntity
import com.renrefen.business.app.account.manager.AccountManager
import com.renrefen.business.app.account.bean.AccountInfo
import com.renrefen.clean.R
import com.renrefen.clean.common.activity_listener.ActivityDetailsListenerRegister
import com.renrefen.clean.common.navigation.ActivityNavigator
import com.renrefen.clean.config.ApiUrls
import com.renrefen.clean.login.flow.LoginManager
import com.renrefen.megatron.login.view.LoginActivity

import java.util.Observable
import java.util.Observer

class LoginPresenter : PresenterWrapper<LoginActivity>(), Observer {

    companion object {

        /**
         * Type codes compared in goActivity; the private setters keep changes inside this class.
         */
        var GO_ACTIVITY_TYPE_TERMS = 1001
            private set
        var GO_ACTIVITY_TYPE_PROTOCOL = 1002
            private set
    }


    fun loginWx() {
        LoginManager.getInstance().loginWithWeChat(view, object : LoginManager.ResultCallback<AccountInfo> {
            override fun onSuccess(info: AccountInfo?) {}
            override fun onFailure(s: String?) {}
        })
    }

    fun loginPhone() {
        ActivityNavigator.openMobileLoginTop(view)
    }

    /************************************ 协议/条款  */
    /**
     * 选择用户协议和隐私条款
     *
     * @param type 类型
     */
    fun goActivity(type: Int) {
        // Returns early when the view is no longer usable, since both getString and navigation
        // need it.
        if (ContextUtils.isInvalid(view)) {
            return
        }
        // PROTOCOL opens the privacy policy and TERMS the service agreement; any other type does
        // nothing.
        if (type == GO_ACTIVITY_TYPE_PROTOCOL) {
            ActivityNavigator.openWebPageWithOptions(view,
                    view.getString(R.string.privacy_policy_title), ApiUrls.policyUrl, true, true, true)
        } else if (type == GO_ACTIVITY_TYPE_TERMS) {
            ActivityNavigator.openWebPageWithOptions(
                    view, view.getString(R.string.service_agreement_title), ApiUrls.serviceUrl, true, true, true)
        }
    }

    override fun onResume() {
        super.onResume()
        // Registration happens on each resume but is undone only in onDestroy, so events still
        // arrive while the screen is paused.
        EventManager.getInstance().addObserver(this)
    }

    override fun onDestroy() {
        // Login state is read before unregistering: 19 is sent when logged in, 20 otherwise.
        val accountManager = AccountManager.getInstance(view)
        if (accountManager.isLogin) {
            EventManager.getInstance().notifyEvent(19)
        } else {
            EventManager.getInstance().notifyEvent(20)
        }
        EventManager.getInstance().deleteObserver(this)
        // This error report runs on every destroy, including after update has already reported
        // finish.
        ActivityDetailsListenerRegister.getInstance().notifyError(view, view.getExtraTag())
        LoginManager.getInstance().release()
        super.onDestroy()
    }

    override fun update(o: Observable?, data: Any?) {
        // Only a NotifyMsgEntity payload with code 5 acts; any other payload or code is ignored.
        if (data != null && data is NotifyMsgEntity) {
            var notifyMsgEntity: NotifyMsgEntity = data
            if (notifyMsgEntity.code == 5) {
                // Finish is reported for this screen's tag before going back.
                ActivityDetailsListenerRegister.getInstance().notifyFinish(view, view.getExtraTag(), null, null)
                view?.onBackClicked()
            }
        }
    }

}

/*
 * Presenter for the phone-number login screen. It checks that the phone and code are filled in,
 * requests a verification SMS, and logs in through LoginManager. A successful login reports the
 * flow finished for the screen's tag and goes back. Destroy then reports an error for the same tag
 * and releases LoginManager.
 */
package com.renrefen.megatron.login.presenter

import android.content.Context

import com.gx.easttv.core.common.utils.ContextUtils
import com.gx.easttv.core.common.utils.StringUtils2
import com.renrefen.baselib.base.activity_fragment.PresenterWrapper
import com.renrefen.baselib.http.TypedCallback
import com.renrefen.baselib.toast.ToastUtils
import com.renrefen.business.app.account.bean.AccountInfo
import com.renrefen.clean.common.activity_listener.ActivityDetailsListenerRegister
import com.renrefen.clean.login.api.LoginApi
import com.renrefen.clean.login.flow.LoginManager
import com.renrefen.megatron.login.view.MobileLoginActivity

class MobileLoginPresenter : PresenterWrapper<MobileLoginActivity>() {

    companion object {

        /**
         * Same codes as in LoginPresenter, used only by goActivity.
         */
        var GO_ACTIVITY_TYPE_TERMS = 1001
            private set
        var GO_ACTIVITY_TYPE_PROTOCOL = 1002
            private set
    }


    /************************************ 协议/条款  */
    /**
     * 选择用户协议和隐私条款
     *
     * @param type 类型
     */
    fun goActivity(type: Int) {
        if (ContextUtils.isInvalid(view)) {
            return
        }
        if (type == GO_ACTIVITY_TYPE_PROTOCOL) {
        } else if (type == GO_ACTIVITY_TYPE_TERMS) {

        }
    }

    fun login(phone: String?, code: String?) {
        // The phone is checked before the code, so when both are empty only the phone prompt shows
        // and no request is sent.
        if (StringUtils2.isEmpty(phone)) {
            ToastUtils.showShortText("请输入手机号")
            return
        }
        if (StringUtils2.isEmpty(code)) {
            ToastUtils.showShortText("请输入验证码")
            return
        }
        LoginManager.getInstance()
                .loginByMobile(activity as Context?, phone, code, object : LoginManager.ResultCallback<AccountInfo> {
                    override fun onSuccess(info: AccountInfo?) {

                        // Finish is reported before the view goes back, while the view and its tag
                        // are still available.
                        loginPhoneSuccessTask()
                        view?.onBackClicked()
                    }

                    override fun onFailure(s: String?) {

                    }
                })
    }

    /**
     * 手机验证码登陆  成功 后续操作
     */
    fun loginPhoneSuccessTask() {
        // Passes the screen's extra tag with both remaining arguments null.
        ActivityDetailsListenerRegister.getInstance()
                .notifyFinish(view, view.getExtraTag(), null, null)
    }

    fun sendSms(phone: String?) {
        // Only emptiness is checked; the number's format is passed through as entered.
        if (StringUtils2.isEmpty(phone)) {
            ToastUtils.showShortText("请输入手机号")
            return
        }
        LoginApi.getInstance().requestVerificationCode(phone, object : TypedCallback<String>() {

            override fun onSuccess(s: String?) {
                ToastUtils.showShortText("验证码已发送")
            }

            override fun onError(s: String?) {
                // Shows the error text received when it is non-empty; an empty message falls back
                // to the fixed retry prompt.
                ToastUtils.showShortText(
                        if (StringUtils2.isEmpty(s)) "获取验证码失败，请稍后重试" else s
                )
            }
        })
    }

    override fun onDestroy() {
        // Runs on every destroy, even after a successful login already reported finish;
        // LoginManager is released before the base cleanup.
        ActivityDetailsListenerRegister.getInstance().notifyError(view, view.getExtraTag())
        LoginManager.getInstance().release()
        super.onDestroy()
    }

}

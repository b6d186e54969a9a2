/*
 * Handles the phone binding screen: requesting an SMS code, binding the phone with that code and
 * reporting the outcome to listeners registered under the view's bind tag. A successful bind
 * notifies finish and closes the screen; the view can also report an error through toNotifyError.
 */
package com.renrefen.clean.setting.presenter;

import com.renrefen.baselib.base.activity_fragment.PresenterWrapper;
import com.renrefen.baselib.http.TypedCallback;
import com.renrefen.baselib.toast.ToastUtils;
import com.renrefen.baselib.util.ObjectUtils;
import com.renrefen.clean.common.activity_listener.ActivityDetailsListenerRegister;
import com.renrefen.clean.login.api.LoginApi;
import com.renrefen.clean.setting.view.WdPhoneBindActivity;

public class WdPhoneBindPresenter extends PresenterWrapper<WdPhoneBindActivity> {

    private void notifyFinish() {
        ActivityDetailsListenerRegister.getInstance().notifyFinish(getView(), getView().getBindTag(), "", "");
    }

    private void notifyError() {
        ActivityDetailsListenerRegister.getInstance().notifyError(getView(), getView().getBindTag());
    }

    public void toBindMobile(String phone, String code) {
        // An empty phone or code returns with no message shown.
        if (ObjectUtils.isEmpty(phone) || ObjectUtils.isEmpty(code)) {
            return;
        }
        AccountSettingFlow.bindPhoneAccount(getView(), phone, code, new AccountSettingFlow.AccountCallback() {
            @Override
            public void onSuccess() {
                notifyFinish();
                getView().onBackClicked();
            }

            @Override
            public void onError(String code, String message) {
                // After a failed bind the SMS button is enabled again so the user can request a
                // new code.
                getView().setSmsEnabled(true);
                ToastUtils.showShortText(ObjectUtils.isEmpty(message) ? "" : message);
            }
        });
    }

    public void toNotifyError() {
        notifyError();
    }

    public void sendSms(String phone) {
        // Only emptiness is checked; no format check is done before requesting the code.
        if (ObjectUtils.isEmpty(phone)) {
            ToastUtils.showShortText("请输入手机号");
            return;
        }
        LoginApi.getInstance().requestVerificationCode(phone, new TypedCallback<String>() {
            @Override
            public void onSuccess(String s) {
                // Success only shows a toast; no button state is changed here.
                ToastUtils.showShortText("验证码已发送");
            }

            @Override
            public void onError(String s) {
                ToastUtils.showShortText(ObjectUtils.isEmpty(s) ? "" : s);
            }
        });
    }

}

/*
 * Runs the phone-binding flows for third-party-login accounts and reports each outcome through the
 * callback interfaces declared here. bindPhoneAccount sends a mobile number and SMS code through
 * UserApi. checkAccountState first refreshes user info through UserInfoRepository.
 * checkAndDispatch then picks one outcome: onConfirm when a phone account already exists, the bind
 * page via runWithActivityCallback when confirmCheck is true, or otherwise an empty error. Account
 * state lives in AccountManager and the class keeps none of its own, while the notify helpers skip
 * a null callback.
 */
package com.renrefen.clean.setting.presenter;

import android.app.Activity;
import android.content.Context;

import com.gx.easttv.core.common.utils.StringUtils2;
import com.renrefen.baselib.AppContext;
import com.renrefen.business.app.account.bean.AccountInfo;
import com.renrefen.business.app.account.manager.AccountManager;
import com.renrefen.clean.common.activity_listener.ActivityDetailsListenerRegister;
import com.renrefen.clean.common.activity_listener.listener.OnActivityDetailsListener;
import com.renrefen.clean.common.network.ResultCallback;
import com.renrefen.clean.common.serverbean.ServerStateAndMsg;
import com.renrefen.clean.common.serverbean.ServerUserBean;
import com.renrefen.clean.common.navigation.ActivityNavigator;
import com.renrefen.clean.mine.net.UserInfoRepository;
import com.renrefen.clean.setting.remote.UserApi;
import com.renrefen.clean.task.presenter.TaskReporter;

/**
 * 手机号绑定 及 多账户管理 业务监听类
 */
public class AccountSettingFlow {

    /**
     * Result of a phone-binding step; every failure path in this class reports through onError,
     * often with empty code and message.
     */
    public interface AccountCallback {

        /**
         * 操作成功回调
         */
        void onSuccess();

        /**
         * 操作失败回调
         */
        void onError(String code, String msg);
    }

    /**
     * Adds the already-bound outcome, so a check can end in onConfirm, in onSuccess after the bind
     * page finishes, or in onError.
     */
    public interface AccountConfirmCallback extends AccountCallback {

        /**
         * 账户已绑定手机号时回调
         */
        void onConfirm();
    }

    /**
     * 绑定手机号
     */
    public static void bindPhoneAccount(Context context, String mobile, String smsCode,
                                        final AccountCallback accountCallback) {
        // A null context or an empty mobile or SMS code fails at once with empty code and message,
        // and no request is sent.
        if (StringUtils2.isNull(context)
                || StringUtils2.isEmpty(mobile)
                || StringUtils2.isEmpty(smsCode)) {
            notifyEmptyError(accountCallback);
            return;
        }
        UserApi.getInstance().bindMobile(mobile, smsCode,
                new ResultCallback<ServerStateAndMsg, String>() {
                    @Override
                    public void handleResult(String s, ServerStateAndMsg serverStateAndMsg) {
                        // 任务上报
                        TaskReporter.report(context, "200001071");
                        // onSuccess does not wait on the task report above; it is called right
                        // after it.
                        notifySuccess(accountCallback);
                    }

                    @Override
                    public void onFailure(String s, String s2) {
                        // Server code and message are passed through unchanged, unlike the empty
                        // values used for local failures.
                        notifyError(s, s2, accountCallback);
                    }
                });
    }

    /**
     * 检测账户是否已绑定手机号
     *
     * @param confirmCheck 未绑定手机号时是否打开手机号绑定页面
     * @param callback     检测结果回调
     */
    public static void checkAccountState(
            final Context context, final boolean confirmCheck,
            final AccountConfirmCallback callback) {
        // Only third-party-login accounts are checked; any other account, or a null context, gets
        // an empty error and no network call.
        if (StringUtils2.isNull(context)
                || !AccountManager.getInstance(context).isThirdPartyLogin()) {
            notifyEmptyError(callback);
            return;
        }
        // 先拉取最新用户信息再检测
        UserInfoRepository.getInstance().fetchUserInfo(
                new ResultCallback<ServerUserBean, AccountInfo>() {
                    @Override
                    public void handleResult(AccountInfo info, ServerUserBean serverResponse) {
                        // A successful fetch that yields no AccountInfo is handled the same as a
                        // failed fetch.
                        if (StringUtils2.isNull(info)) {
                            notifyEmptyError(callback);
                        } else {
                            checkAndDispatch(context, confirmCheck, callback);
                        }
                    }

                    @Override
                    public void onFailure(String code, String msg) {
                        // The fetch's own code and message are dropped, so callers see only empty
                        // values.
                        notifyEmptyError(callback);
                    }
                });
    }

    /**
     * 打开手机号绑定页面，并在页面结束或出错时回调结果
     */
    public static void runWithActivityCallback(Context context, final AccountConfirmCallback callback) {
        if (StringUtils2.isNull(context)) {
            notifyEmptyError(callback);
            return;
        }
        // Turns the bind page's outcome into a callback: onFinish becomes onSuccess and onError
        // becomes an empty error, each after the listener removes itself from the register.
        OnActivityDetailsListener listener = new OnActivityDetailsListener() {
            @Override
            public void onError(Activity activity) {
                ActivityDetailsListenerRegister.getInstance()
                        .unRegisterActivityDetailsListener(this);
                notifyEmptyError(callback);
            }

            @Override
            public void onFinish(Activity activity, String category, String action) {
                ActivityDetailsListenerRegister.getInstance()
                        .unRegisterActivityDetailsListener(this);
                notifySuccess(callback);
            }
        };
        // The tag comes from this listener, and the page is opened with the same tag the listener
        // is registered under.
        String tag = ActivityDetailsListenerRegister.getTag(listener);
        ActivityDetailsListenerRegister.getInstance().unRegisterActivityDetailsListener(listener);
        ActivityDetailsListenerRegister.getInstance().registerActivityDetailsListener(tag, listener);
        ActivityNavigator.openPhoneBind(context, tag);
    }

    /**
     * 是否已绑定手机号
     */
    private static boolean isPhoneBound() {
        // Reads the global application context rather than a caller's context.
        return AccountManager.getInstance(AppContext.getContext()).hasPlatformOneAccount();
    }

    private static void checkAndDispatch(
            Context context, boolean check, AccountConfirmCallback callback) {
        // Login state is checked again because this runs after the asynchronous user-info fetch.
        if (StringUtils2.isNull(context)
                || !AccountManager.getInstance(context).isThirdPartyLogin()) {
            notifyEmptyError(callback);
            return;
        }
        if (isPhoneBound()) {
            notifyConfirmed(callback);
            return;
        }
        // Example: when no phone account is bound and check is false, the result is onError("",
        // ""). When check is true, the bind page opens and the result arrives later through the
        // listener.
        if (check) {
            runWithActivityCallback(context, callback);
        } else {
            notifyEmptyError(callback);
        }
    }

    private static void notifySuccess(AccountCallback callback) {
        if (!StringUtils2.isNull(callback)) {
            callback.onSuccess();
        }
    }

    private static void notifyError(String code, String msg, AccountCallback callback) {
        if (!StringUtils2.isNull(callback)) {
            callback.onError(code, msg);
        }
    }

    /**
     * Empty code and message mark failures that carry no server detail.
     */
    private static void notifyEmptyError(AccountCallback callback) {
        notifyError("", "", callback);
    }

    private static void notifyConfirmed(AccountConfirmCallback callback) {
        if (!StringUtils2.isNull(callback)) {
            callback.onConfirm();
        }
    }

}

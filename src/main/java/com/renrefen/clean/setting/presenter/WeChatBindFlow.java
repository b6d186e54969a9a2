/*
 * Drives authorization, binding and unbinding for third-party platform 2, with a loading dialog
 * shown during server calls. authorizeWeChat checks that the platform client is installed and logs
 * in through ThirdPartyLoginHelper. bindLoginInfo then posts the LoginInfo with UserApi.bindOther,
 * and verifyWeChatAuth reports a task before calling onLogin. checkBindState refreshes user info
 * and either confirms an existing platform-2 account or starts authorization. unbindWeChat calls
 * UserApi.untieOther and rewrites the saved account when the current platform is 2. The static
 * loadingDialog is the only shared state; releaseDialog drops it, and SettingActivity calls that
 * in onDestroy.
 */
package com.renrefen.clean.setting.presenter;

import android.app.Activity;
import android.content.Context;

import com.gx.easttv.core.common.utils.ContextUtils;
import com.gx.easttv.core.common.utils.StringUtils2;
import com.renrefen.baselib.AppContext;
import com.renrefen.baselib.toast.ToastUtils;
import com.renrefen.business.app.account.bean.AccountInfo;
import com.renrefen.business.app.account.bean.LoginInfo;
import com.renrefen.business.app.account.manager.AccountManager;
import com.renrefen.business.common.view.dialog.LoadingDialog;
import com.renrefen.business.common.view.dialog.LoadingDialogFactory;
import com.renrefen.clean.common.network.ResultCallback;
import com.renrefen.clean.common.serverbean.ServerStateAndMsg;
import com.renrefen.clean.mine.presenter.UserInfoHelper;
import com.renrefen.clean.setting.remote.UserApi;
import com.renrefen.clean.task.presenter.TaskReporter;

import net.gaoxin.easttv.thirdplatform.ThirdPlatformManager;

import java.util.HashMap;
import java.util.Map;

/**
 * 微信绑定流程工具类
 */
public class WeChatBindFlow {

    /**
     * Outcome of an authorization; onLogin carries the platform login info after a successful bind
     * or unbind, and cancels arrive through onCancel.
     */
    public interface WeChatCallback {

        /**
         * 微信登录授权取消回调
         */
        void onCancel();

        /**
         * 微信登录授权成功回调
         *
         * @param info 登录信息
         */
        void onLogin(LoginInfo info);

        /**
         * 微信授权失败回调
         */
        void onError(String code, String msg);
    }

    public interface WeChatConfirmCallback extends WeChatCallback {

        /**
         * 账户已绑定微信时回调
         */
        void onConfirm();
    }

    /**
     * Adds nothing; unbindWeChat takes this type and reports success through onLogin with the
     * login info that was unbound.
     */
    public interface WeChatLoginCallback extends WeChatCallback {

    }

    /**
     * One dialog for the whole class, created lazily from the context of a showLoading caller and
     * reset to null when a showing dialog is dismissed.
     */
    private static LoadingDialog loadingDialog;

    /**
     * Same as dismissDialog, so the cached dialog is cleared only if it was showing.
     */
    static void hideLoading() {
        dismissDialog();
    }

    private static void showLoading(Context context) {
        if (StringUtils2.isNull(context)) {
            return;
        }
        final Activity activity = ContextUtils.getActivity(context);
        // Skips the dialog when the context has no live activity, since a dialog needs a running
        // window.
        if (StringUtils2.isNull(activity) || ContextUtils.isFinishing(activity)) {
            return;
        }
        // A dialog still showing is replaced by one built from the current context; a cached
        // dialog that is not showing is reused.
        dismissDialog();
        // Exceptions while creating or showing are swallowed, so loading failures never interrupt
        // the flow.
        try {
            if (StringUtils2.isNull(loadingDialog)) {
                loadingDialog = LoadingDialogFactory.create(context);
            }
            if (loadingDialog.isShowing()) {
                return;
            }
            loadingDialog.show();
        } catch (Exception e) {
        }
    }

    private static void dismissDialog() {
        try {
            // The field is nulled only when a showing dialog was dismissed; a hidden dialog stays
            // cached.
            if (!StringUtils2.isNull(loadingDialog) && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
                loadingDialog = null;
            }
        } catch (Exception e) {
        }
    }

    public static void releaseDialog() {
        dismissDialog();
        // Unlike dismissDialog, this always drops the cached dialog, so the next showLoading
        // creates a new one.
        loadingDialog = null;
    }

    /**
     * 调用第三方登录
     */
    public static void authorizeWeChat(final Context context, final WeChatCallback callback) {
        if (StringUtils2.isNull(context)) {
            notifyEmptyError(callback);
            return;
        }
        // Without the platform-2 client installed, the caller gets onError("", "") plus a toast,
        // and no login is attempted.
        if (!ThirdPlatformManager.isPlatformInstalled(2, AppContext.getContext())) {
            notifyEmptyError(callback);
            ToastUtils.showShortText("请先安装微信客户端");
            return;
        }
        ThirdPartyLoginHelper.login(
                context, 2, new ThirdPartyLoginHelper.LoginCallback<LoginInfo>() {
                    @Override
                    public void onCancel() {
                        ToastUtils.showShortText("您已取消微信登录授权");
                        // A cancelled authorization is reported through onCancel, not onError.
                        notifyCompleted(callback);
                    }

                    @Override
                    public void onError(int code, String error) {
                        ToastUtils.showShortText("微信授权失败,请稍后重试");
                        // The integer error code is turned into a string for the callback, e.g. 5
                        // becomes "5".
                        notifyError("" + code, error, callback);
                    }

                    @Override
                    public void onSuccess(LoginInfo data) {
                        if (StringUtils2.isNull(data)) {
                            notifyEmptyError(callback);
                            return;
                        }
                        // Authorization alone does not finish the flow; the login info is still
                        // bound on the server before onLogin.
                        bindLoginInfo(context, data, callback);
                    }
                });
    }

    /**
     * 检测微信绑定情况
     *
     * @param callback 校验结果回调
     */
    public static void checkBindState(final Context context, final WeChatConfirmCallback callback) {
        // Only third-party-login accounts are checked; otherwise an empty error is reported and no
        // fetch is made.
        if (StringUtils2.isNull(context)
                || !AccountManager.getInstance(context).isThirdPartyLogin()) {
            notifyEmptyError(callback);
            return;
        }
        // 先刷新账户信息再检测
        UserInfoHelper.fetchUserInfo(new UserInfoHelper.UserInfoCallback() {
            @Override
            public void onFailure() {
                notifyEmptyError(callback);
            }

            @Override
            public void onSuccess(AccountInfo info) {
                if (StringUtils2.isNull(info)) {
                    notifyEmptyError(callback);
                    return;
                }
                // The bind check runs only after the refresh has completed with account info.
                checkAndAuthorize(context, callback);
            }
        });
    }

    private static void checkAndAuthorize(Context context, final WeChatConfirmCallback callback) {
        if (StringUtils2.isNull(context)
                || !AccountManager.getInstance(context).isThirdPartyLogin()) {
            notifyEmptyError(callback);
            return;
        }
        // If the account is already bound, onConfirm fires with no authorization. Otherwise the
        // nested callback forwards each authorization outcome unchanged to the caller.
        if (AccountManager.getInstance(context).hasPlatformTwoAccount()) {
            notifyConfirm(callback);
        } else {
            authorizeWeChat(context, new WeChatCallback() {
                @Override
                public void onCancel() {
                    notifyCompleted(callback);
                }

                @Override
                public void onLogin(LoginInfo info) {
                    notifyLogin(info, callback);
                }

                @Override
                public void onError(String code, String msg) {
                    notifyError(code, msg, callback);
                }
            });
        }
    }

    /**
     * 解除微信绑定
     *
     * @param callback 解绑结果回调
     */
    public static void unbindWeChat(final Context context, final WeChatLoginCallback callback) {
        if (StringUtils2.isNull(context)) {
            notifyEmptyError(callback);
            return;
        }
        // The dialog stays up until the unbind request answers; both branches hide it.
        showLoading(context);
        // Platform-2 login info is read before the request, so the same object is handed to
        // onLogin after the server call.
        final LoginInfo loginInfo = AccountManager
                .getInstance(context).getLoginInfo(2);
        UserApi.getInstance().untieOther(loginInfo, new ResultCallback<ServerStateAndMsg, String>() {
            @Override
            public void handleResult(String s, ServerStateAndMsg serverStateAndMsg) {
                hideLoading();
                // The saved account is rewritten before the caller hears of success.
                copyAccountInfo();
                notifyLogin(loginInfo, callback);
            }

            @Override
            public void onFailure(String s, String s2) {
                hideLoading();
                notifyError(s, s2, callback);
            }
        });
    }

    private static void copyAccountInfo() {
        // 当前为微信登录时，将账户信息复制为手机号账户后保存
        final AccountManager manager =
                AccountManager.getInstance(AppContext.getContext());
        // Nothing changes unless the current platform is 2.
        if (manager.getCurPlatform() != 2) {
            return;
        }
        AccountInfo accountInfo = manager.getAccountInfo();
        Map<Integer, LoginInfo> infoMap = accountInfo.getAccountMap();
        // The login map is copied into a new HashMap because the original is cleared below, so the
        // saved account keeps its entries.
        Map<Integer, LoginInfo> copyValue = new HashMap<>();
        copyValue.putAll(infoMap);
        // The new account is built from the copied map, and the string and boolean fields of the
        // old account are carried over one by one below.
        AccountInfo destinationInfo = new AccountInfo(
                copyValue, true, 1);
        String loginToken = accountInfo.getLoginToken();
        boolean haveInvited = accountInfo.isHaveInvited();
        String mid = accountInfo.getMid();
        String inviteCode = accountInfo.getInviteCode();
        String accid = accountInfo.getAccid();
        String mobile = accountInfo.getMobile();
        String tsid = accountInfo.getTsid();
        destinationInfo.setLoginToken(loginToken);
        destinationInfo.setHaveInvited(haveInvited);
        destinationInfo.setMid(mid);
        destinationInfo.setInviteCode(inviteCode);
        destinationInfo.setAccid(accid);
        destinationInfo.setMobile(mobile);
        destinationInfo.setTsid(tsid);
        // 清空原账户映射
        infoMap.clear();
        // Clearing the old map empties the map held by the previous AccountInfo, which is why the
        // copy had to be taken first; the rebuilt account is then saved with code 40.
        manager.saveAccountWithCode(destinationInfo, 40);
    }

    /**
     * 微信登录授权成功回调推给服务端进行绑定
     */
    private static void bindLoginInfo(
            final Context context, final LoginInfo loginInfo, final WeChatCallback callback) {
        if (StringUtils2.isNull(context)) {
            notifyEmptyError(callback);
            return;
        }
        showLoading(context);
        // On success the dialog is left showing; verifyWeChatAuth hides it once the task report
        // returns.
        UserApi.getInstance().bindOther(loginInfo, new ResultCallback<ServerStateAndMsg, String>() {
            @Override
            public void handleResult(String s, ServerStateAndMsg serverStateAndMsg) {
                verifyWeChatAuth(context, loginInfo, callback);
            }

            @Override
            public void onFailure(String s, String s2) {
                hideLoading();
                notifyError(s, s2, callback);
            }
        });
    }

    private static void verifyWeChatAuth(
            final Context context, final LoginInfo loginInfo,
            final WeChatCallback callback) {
        // Both report outcomes hide the dialog and call onLogin, so a failed task report never
        // turns a completed bind into an error.
        TaskReporter.reportWithCallback(context, "200001070",
                new TaskReporter.ReportCallback() {
                    @Override
                    public void onSuccess() {
                        hideLoading();
                        notifyLogin(loginInfo, callback);
                    }

                    @Override
                    public void onFailure() {
                        hideLoading();
                        notifyLogin(loginInfo, callback);
                    }
                });
    }

    /**
     * Empty code and message are used for local failures and for a missing login result.
     */
    private static void notifyEmptyError(WeChatCallback callback) {
        notifyError("", "", callback);
    }

    /**
     * Maps to onCancel and serves both the login-cancel path and the forwarded cancel in
     * checkAndAuthorize.
     */
    private static void notifyCompleted(WeChatCallback callback) {
        if (!StringUtils2.isNull(callback)) {
            callback.onCancel();
        }
    }

    private static void notifyConfirm(WeChatConfirmCallback callback) {
        if (!StringUtils2.isNull(callback)) {
            callback.onConfirm();
        }
    }

    private static void notifyLogin(LoginInfo info, WeChatCallback callback) {
        if (!StringUtils2.isNull(callback)) {
            callback.onLogin(info);
        }
    }

    private static void notifyError(String code, String msg, WeChatCallback callback) {
        if (!StringUtils2.isNull(callback)) {
            callback.onError(code, msg);
        }
    }

}

/*
 * Runs the app's login flows as one shared singleton: WeChat authorization followed by a server
 * login, carrier one-click (password-free) login through AutoLoginManager, mobile plus
 * verification code, and device login, plus achievement loading. The server-backed flows share a
 * path: show the loading dialog, call LoginApi, dismiss the dialog, and, if the response marks an
 * existing guest account, let checkAndProceed ask the user before saving the account through
 * AccountManager, reporting a task event, notifying XmLog and calling back. One loading dialog
 * field and two init flags are shared across every call. initOneKeyLogin must succeed before
 * checkAvoidPwdStatus can report success; until then that check falls back to the login page or a
 * failure.
 */
package com.renrefen.clean.login.flow;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.gx.easttv.core.common.utils.ContextUtils;
import com.gx.easttv.core.common.utils.log.Logger;
import com.gx.easttv.core.common.utils.text.Preconditions;
import com.renrefen.baselib.AppContext;
import com.renrefen.baselib.http.TypedCallback;
import com.renrefen.baselib.toast.ToastUtils;
import com.renrefen.baselib.util.ObjectUtils;
import com.renrefen.business.app.account.bean.AccountInfo;
import com.renrefen.business.app.account.bean.LoginInfo;
import com.renrefen.business.app.account.manager.AccountManager;
import com.renrefen.business.app.callback.DataCallback;
import com.renrefen.business.common.view.dialog.DialogFactory;
import com.renrefen.business.common.view.dialog.LoadingDialog;
import com.renrefen.business.common.view.dialog.LoadingDialogFactory;
import com.renrefen.clean.common.bean.Achievement;
import com.renrefen.clean.common.navigation.ActivityNavigator;
import com.renrefen.clean.common.serverbean.ServerUserBean;
import com.renrefen.clean.login.api.LoginApi;
import com.renrefen.clean.login.ui.AuthThemeConfigs;
import com.renrefen.clean.setting.callback.ResultDispatcher;
import com.renrefen.clean.setting.presenter.ThirdPartyLoginHelper;
import com.renrefen.clean.task.api.TaskRepository;
import com.renrefen.clean.task.presenter.TaskReporter;
import com.renrefen.clean.util.DeviceFingerprint;
import com.sh.sdk.shareinstall.autologin.AutoLoginManager;
import com.sh.sdk.shareinstall.autologin.listener.AvoidPwdLoginInitListener;
import com.sh.sdk.shareinstall.autologin.listener.AvoidPwdLoginListener;
import com.sh.sdk.shareinstall.autologin.listener.AvoidPwdLoginStatusCallBack;
import com.xm.xmlog.XmLog;

import net.gaoxin.easttv.thirdplatform.ThirdPlatformManager;
import net.gaoxin.easttv.thirdplatform.login.ThirdPartyLoginListener;
import net.gaoxin.easttv.thirdplatform.login.ThirdPartyLoginResult;
import net.gaoxin.easttv.thirdplatform.login.user.ThirdPartyUserInfo;

/**
 * 登录管理类
 */
@SuppressWarnings("unchecked")
public class LoginManager {

    /**
     * Created on the first getInstance call and then returned by every later call.
     */
    private static LoginManager instance = null;

    /**
     * Set only in onInitSuccess; once true, initOneKeyLogin skips initAvoidPwd and only repeats
     * the pre-login when no number was pre-fetched.
     */
    private boolean avoidPwdInitialized = false;
    /**
     * Blocks a second initAvoidPwd call while one is pending; cleared by both onInitError and
     * onInitSuccess, so a failed init can be retried.
     */
    private boolean initInProgress = false;

    /**
     * Single dialog shared by every flow; dismissLoadingDialog nulls it after dismissing, so the
     * next show creates a new one from that call's context.
     */
    private LoadingDialog loadingDialog;

    public static synchronized LoginManager getInstance() {
        if (instance == null) {
            synchronized (LoginManager.class) {
                if (instance == null) {
                    instance = new LoginManager();
                }
            }
        }

        return instance;
    }

    /**
     * 微信登录获取用户信息后，再执行登录操作
     */
    private void performOtherLogin(
            final Context context,
            LoginInfo loginInfo,
            final ResultCallback<AccountInfo> callback
    ) {
        // Fails with an empty code before any dialog is shown, so there is nothing to dismiss on
        // this path.
        if (ObjectUtils.isNull(context) || ObjectUtils.isNull(loginInfo)) {
            notifyFailure(callback, "");
            return;
        }

        showLoadingDialog(context);
        // The literal 2 is the same value the WeChat path passes to ThirdPlatformManager and
        // ThirdPartyLoginHelper.
        LoginApi.getInstance().otherLogin(2, loginInfo, new com.renrefen.clean.common.network.ResultCallback<ServerUserBean, AccountInfo>() {
            @Override
            public void handleResult(final AccountInfo accountInfo, ServerUserBean value) {
                // Dismissed before any branch so the dialog does not stay up on the null-account
                // path either.
                dismissLoadingDialog();

                if (ObjectUtils.isNull(accountInfo)) {
                    notifyFailure(callback, "");
                    return;
                }

                // Guest only when the response body is present and oldAccount equals "1"; for
                // example oldAccount "0" or a null value gives false, and checkAndProceed calls
                // onProceed at once.
                boolean isGuest = !ObjectUtils.isNull(value)
                        && Preconditions.equals(value.oldAccount, "1");

                // loginType "2" is what deleteDevice receives if the user confirms clearing the
                // guest account.
                checkAndProceed(context, isGuest, "2", new ActionCallback() {
                    @Override
                    public void onProceed() {
                        ToastUtils.showShortText("登录成功");

                        AccountManager manager = AccountManager.getInstance(context);
                        // Code 5 is also used by the one-click and mobile flows; loginByDevice
                        // saves with 17.
                        manager.saveAccountWithCode(accountInfo, 5);

                        // Event id 200001070 is reported only here; the one-click and mobile flows
                        // report 200001071.
                        TaskReporter.report(context, "200001070");
                        XmLog.getInstance().onAccountChanged();

                        // notifyResult also cancels the carrier pre-login before calling back.
                        notifyResult(callback, accountInfo);
                    }

                    @Override
                    public void onCancel() {
                        // Reached when the guest dialog is declined or deleteDevice fails; the
                        // account is not saved in either case.
                        ToastUtils.showShortText("登录失败");
                        notifyFailure(callback, "");
                    }
                });
            }

            @Override
            public void onFailure(String errorCode, String errorMessage) {
                dismissLoadingDialog();

                // Falls back to a generic text when the server sends no message; the callback gets
                // the error code, not the message.
                if (ObjectUtils.isEmpty(errorMessage)) {
                    ToastUtils.showShortText("登录失败");
                } else {
                    ToastUtils.showShortText(errorMessage);
                }

                notifyFailure(callback, errorCode);
            }
        });
    }

    /**
     * An invalid context is treated as a cancel, so checkAndProceed's onCancel still runs and the
     * flow ends in a failure instead of waiting for a dialog that never appears.
     */
    private void showGuestClearDialog(Context context, DialogFactory.DialogListener listener) {
        if (ContextUtils.isContextInvalid(context)) {
            if (!ObjectUtils.isNull(listener)) {
                listener.onCancel("");
            }
            return;
        }

        // The dialog's confirm and cancel buttons drive listener.onConfirm and listener.onCancel.
        DialogFactory.createDialog(
                context,
                "登录后本机器中的\u201c游客\u201d账号信息将被清除是否继续？",
                "",
                listener
        ).show();
    }

    /**
     * 一健登录
     */
    private void loginOneClick(
            final Context context,
            final ResultCallback<AccountInfo> callback,
            String loginType,
            String token,
            String encryptedPhone
    ) {
        // The loginType argument is the operator type reported by the SDK; it is sent with the app
        // key, token and encrypted phone.
        String appKey = DeviceFingerprint.getShareInstallAppKey();
        LoginApi.getInstance().oneClickLogin(loginType, appKey, token, encryptedPhone, new com.renrefen.clean.common.network.ResultCallback<ServerUserBean, AccountInfo>() {
            @Override
            public void handleResult(final AccountInfo accountInfo, ServerUserBean value) {
                // Dismisses the dialog that startAvoidPwdLogin showed before starting the SDK
                // flow.
                dismissLoadingDialog();
                if (ObjectUtils.isNull(accountInfo)) {
                    notifyFailure(callback, "");
                    return;
                }
                // The carrier authorization page is closed as soon as an account comes back,
                // before any guest dialog is shown.
                AutoLoginManager.getInstance().closeOperatorActivity();

                // Unlike the WeChat and mobile flows, the guest check here reads accountType
                // rather than oldAccount.
                boolean isGuest = !ObjectUtils.isNull(value)
                        && Preconditions.equals(value.accountType, "1");
                checkAndProceed(context, isGuest, "1", new ActionCallback() {
                    @Override
                    public void onProceed() {
                        ToastUtils.showShortText("登录成功");

                        AccountManager manager = AccountManager.getInstance(context);
                        manager.saveAccountWithCode(accountInfo, 5);

                        TaskReporter.report(context, "200001071");
                        XmLog.getInstance().onAccountChanged();

                        notifyResult(callback, accountInfo);
                    }

                    @Override
                    public void onCancel() {
                        ToastUtils.showShortText("登录失败");
                        notifyFailure(callback, "");
                        // After a declined or failed guest clear, the login page opens in a new
                        // task so another method can be chosen.
                        ActivityNavigator.openLoginNewTask(context);
                    }
                });
            }

            @Override
            public void onFailure(String errorCode, String errorMessage) {
                dismissLoadingDialog();
                ToastUtils.showShortText("一键登录失败，请选择其他登录方式");
                // The failure text joins code and message with a colon, e.g. code "500" and
                // message "timeout" give "500:timeout".
                notifyFailure(callback, errorCode + ":" + errorMessage);
                ActivityNavigator.openLoginNewTask(context);
                AutoLoginManager.getInstance().closeOperatorActivity();
            }
        });
    }

    /**
     * 微信授权，成功时回传授权信息中的字符串
     */
    public static void requestWeChatAuthCode(Context context, final ResultDispatcher<String, String> callback) {
        // Static and independent of the singleton's state; every non-success outcome uses the
        // one-argument dispatch, success passes the auth code.
        if (ObjectUtils.isNull(context)) {
            ResultDispatcher.dispatch(callback);
            return;
        }

        ThirdPlatformManager.login(context, 2, false, true, new ThirdPartyLoginListener() {
            @Override
            public void onLoginCancel() {
                Logger.debug("LoginUtil--loginCancel");
                // Each of the three outcomes releases ThirdPlatformManager before dispatching.
                ThirdPlatformManager.release();
                ResultDispatcher.dispatch(callback);
            }

            @Override
            public void onLoginFailure(Exception e) {
                Logger.debug("LoginUtil--loginFailure>>" + e);
                ThirdPlatformManager.release();
                ResultDispatcher.dispatch(callback);
            }

            @Override
            public void onLoginSuccess(ThirdPartyLoginResult result) {
                Logger.debug("LoginUtil--loginSuccess>>" + result);
                ThirdPlatformManager.release();
                if (ObjectUtils.isNull(result)) {
                    ResultDispatcher.dispatch(callback);
                    return;
                }

                ThirdPartyUserInfo userInfo = result.getUserInfo();
                // Success needs both a user info object and a non-empty auth code; a result
                // without either is dispatched like a failure.
                if (!ObjectUtils.isNull(userInfo) && !ObjectUtils.isEmpty(userInfo.getAuthCode())) {
                    ResultDispatcher.dispatch(callback, userInfo.getAuthCode());
                    return;
                }
                ResultDispatcher.dispatch(callback);
            }
        });
    }

    /**
     * Proceeds at once when the account is not a guest or loginType is empty; otherwise it shows
     * the guest-clear dialog, and on confirm calls deleteDevice, mapping its success to onProceed
     * and its error to onCancel.
     */
    private void checkAndProceed(
            Context context,
            boolean isGuest,
            final String loginType,
            final ActionCallback callback
    ) {
        if (!isGuest || ObjectUtils.isEmpty(loginType)) {
            if (!ObjectUtils.isNull(callback)) {
                callback.onProceed();
            }
            return;
        }

        showGuestClearDialog(context, new DialogFactory.DialogListener() {
            @Override
            public void onCancel(String message) {
                if (!ObjectUtils.isNull(callback)) {
                    callback.onCancel();
                }
            }

            @Override
            public void onConfirm(String message) {
                // Unqualified hashCode() here resolves to the anonymous DialogListener, which
                // inherits the method, not to LoginManager.
                LoginApi.getInstance().deleteDevice(hashCode(), loginType, new TypedCallback<String>() {
                    @Override
                    public void onSuccess(String value) {
                        if (!ObjectUtils.isNull(callback)) {
                            callback.onProceed();
                        }
                    }

                    @Override
                    public void onError(String errorMessge) {
                        if (!ObjectUtils.isNull(callback)) {
                            callback.onCancel();
                        }
                    }
                });
            }
        });
    }

    /**
     * Every success, including loginThirdParty's intermediate LoginInfo and loadAchievement,
     * cancels the carrier pre-login first, even when callback is null.
     */
    private <T> void notifyResult(ResultCallback<T> callback, T data) {
        cancelPreLogin();

        if (ObjectUtils.isNull(callback)) {
            return;
        }
        callback.onSuccess(data);
    }

    /**
     * Failures do not cancel the pre-login; a null callback is ignored.
     */
    private void notifyFailure(ResultCallback callback, String data) {
        if (ObjectUtils.isNull(callback)) {
            return;
        }
        callback.onFailure(data);
    }

    /**
     * 一键登录
     */

    private void startAvoidPwdLogin(
            final Activity activity,
            final ResultCallback<AccountInfo> callback
    ) {
        // The dialog shown here is dismissed in the failure branches below, or by loginOneClick
        // after the token succeeds.
        showLoadingDialog(activity);
        AutoLoginManager.getInstance().doAvoidPwdLogin(activity, new AvoidPwdLoginListener() {
            @Override
            public void onGetLoginTokenSuccess(String operatorType, String token,
                                               String encryptedPhone) {
                Logger.info("LoginManager" + "operatorType>>" + operatorType
                        + ">>secureMobile>>" + encryptedPhone);


                // Hands the operator type, token and encrypted phone to loginOneClick, which makes
                // the server request.
                loginOneClick(activity, callback, operatorType, token, encryptedPhone);
            }

            @Override
            public void onGetLoginTokenFaild(String operatorType, String errorCode,
                                             String errorMsg) {
                Logger.info("LoginManager" + "operatorType>>" + operatorType + ">>code>>" +
                        errorCode + ">>errorMsg>>" + errorMsg);

                dismissLoadingDialog();
                notifyFailure(callback, errorCode + ":" + errorMsg);

                // Error code "1001" skips the toast and the login page; the failure callback and
                // closing the operator page still happen.
                if (!Preconditions.equals(errorCode, "1001")) {
                    ToastUtils.showShortText("一键登录失败，请选择其他登录方式");
                    ActivityNavigator.openLoginNewTask(activity);
                }
                AutoLoginManager.getInstance().closeOperatorActivity();
            }

            @Override
            public void onOtherWayLogin() {
                Logger.info("LoginManager" + "onOtherWayLogin");
                dismissLoadingDialog();
                // The failure reason "otherWayLogin" lets callers tell this case apart from
                // errors.
                notifyFailure(callback, "otherWayLogin");

                AutoLoginManager.getInstance().closeOperatorActivity();
                ActivityNavigator.openLoginNewTask(activity);
            }
        });
    }

    /**
     * Shows nothing unless the context resolves to a valid Activity; callers continue their
     * request either way.
     */
    private void showLoadingDialog(Context context) {
        if (ObjectUtils.isNull(context)) {
            return;
        }

        Activity activity = ContextUtils.getActivity(context);
        if (ObjectUtils.isNull(activity) || ContextUtils.isContextInvalid(activity)) {
            return;
        }

        // dismissLoadingDialog nulls the field only if the dialog was showing, so a dialog that
        // exists but is hidden is kept and reused below.
        dismissLoadingDialog();

        // Exceptions from creating or showing the dialog are swallowed, so the caller's login
        // request still runs.
        try {
            if (ObjectUtils.isNull(loadingDialog)) {
                loadingDialog = LoadingDialogFactory.create(context);
            }

            if (loadingDialog.isShowing()) {
                return;
            }
            loadingDialog.show();
        } catch (Exception e) {

        }
    }


    /**
     * 取消一键登录预登录
     */
    private void cancelPreLogin() {
        // Called from notifyResult, so every successful result ends the carrier pre-login.
        AutoLoginManager.getInstance().cancelPreAvoidPwdLogin();
    }

    /**
     * 第三方平台登录
     */
    private void loginThirdParty(Context context, final ResultCallback<LoginInfo> callback) {
        // Fails with an empty code before starting the WeChat authorization.
        if (ObjectUtils.isNull(context)) {
            notifyFailure(callback, "");
            return;
        }

        ThirdPartyLoginHelper.login(context, 2, new ThirdPartyLoginHelper.LoginCallback<LoginInfo>() {

            @Override
            public void onCancel() {
                // Only cancellation shows a toast; errors fail silently, and both report an empty
                // code.
                ToastUtils.showShortText("您已取消微信登录授权");
                notifyFailure(callback, "");
            }

            @Override
            public void onError(int errorCode, String errorMessage) {
                notifyFailure(callback, "");
            }

            @Override
            public void onSuccess(LoginInfo loginInfo) {
                if (ObjectUtils.isNull(loginInfo)) {
                    notifyFailure(callback, "");
                    return;
                }

                // Passes the LoginInfo on; loginWithWeChat uses it for the server login.
                notifyResult(callback, loginInfo);
            }
        });
    }

    private void dismissLoadingDialog() {
        try {
            // Returns early when there is no dialog or it is hidden, leaving the field as it is.
            if (ObjectUtils.isNull(loadingDialog) || !loadingDialog.isShowing()) {
                return;
            }

            loadingDialog.dismiss();
            loadingDialog = null;
        } catch (Exception e) {

        }
    }

    /* -------------------------------------------公共方法------------------------------------------*/

    /**
     * 尝试一键登录，强制启动页面
     */
    public void tryAvoidPwdLogin(final Activity activity, ResultCallback<AccountInfo> callback) {
        // A null activity returns without calling the callback.
        if (ObjectUtils.isNull(activity)) {
            return;
        }

        checkAvoidPwdStatus(activity, true, callback);
    }

    /**
     * 检查一键登录状态
     */
    public void checkAvoidPwdStatus(
            final Activity activity,
            final boolean showAuthPage,
            final ResultCallback<AccountInfo> callback
    ) {
        if (ObjectUtils.isNull(activity)) {
            return;
        }

        // Whether to start the login depends only on the SDK's reported status; initOneKeyLogin
        // must have run for init to report success.
        AutoLoginManager.getInstance().getAvoidPwdLoginStatus(
                new AvoidPwdLoginStatusCallBack() {
                    @Override
                    public void callBack(boolean isInitSuccess,
                                         boolean isPreGetNumberSuccess, String operatorType) {
                        Logger.debug("LoginManager" + "isInitSuccess>>" + isInitSuccess +
                                ">>isPreGetNumberSuccess>>" + isPreGetNumberSuccess +
                                ">>operatorType" + operatorType);

                        // Needs init success, a pre-fetched number and an operator type other than
                        // "-1"; e.g. true, true, "-1" still takes the fallback.
                        if (isInitSuccess && isPreGetNumberSuccess &&
                                !Preconditions.equals(operatorType, "-1")) {
                            startAvoidPwdLogin(activity, callback);
                        } else {
                            // With showAuthPage true the login page opens and the callback is not
                            // called; with false the operator page closes and the callback fails
                            // with null.
                            if (showAuthPage) {
                                ActivityNavigator.openLoginNewTask(activity);
                            } else {
                                AutoLoginManager.getInstance().closeOperatorActivity();
                                notifyFailure(callback, null);
                            }
                        }
                    }
                });
    }

    /**
     * 运营商初始化
     */
    public void initOneKeyLogin(Context context) {
        // Silently returns for a null context.
        if (ObjectUtils.isNull(context)) {
            return;
        }

        // Skips init when AccountManager reports a third-party login.
        if (AccountManager.getInstance(context).isThirdPartyLogin()) {
            // 已登录直接return
            return;
        }

        if (initInProgress) {
            return;
        }

        if (avoidPwdInitialized) {
            // 如果已经初始化，直接预登陆
            if (!AutoLoginManager.getInstance().isPreGetNumberSuccess()) {
                AutoLoginManager.getInstance().preAvoidPwdLogin(null);
            }
            return;
        }

        // Set before calling the SDK so repeat calls return while the init is pending.
        initInProgress = true;

        // One theme config is passed per carrier builder; only the Telecom builder needs the
        // context.
        AutoLoginManager.getInstance().initAvoidPwd(
                context,
                AuthThemeConfigs.buildCmccThemeConfig(),
                AuthThemeConfigs.buildTelecomAuthViewConfig(context),
                AuthThemeConfigs.buildUnicomThemeConfig(),
                new AvoidPwdLoginInitListener() {
                    @Override
                    public void onInitError(String errorCode) {
                        initInProgress = false;
                    }

                    @Override
                    public void onInitSuccess() {
                        initInProgress = false;
                        avoidPwdInitialized = true;
                        // Pre-login starts right after a successful init, with no listener.
                        AutoLoginManager.getInstance().preAvoidPwdLogin(null);
                    }
                });
    }

    /**
     * 微信登录
     */
    public void loginWithWeChat(
            final Context context,
            @Nullable final ResultCallback<AccountInfo> callback
    ) {
        if (ObjectUtils.isNull(context)) {
            notifyFailure(callback, "");
            return;
        }

        // Checks installation with AppContext.getContext(), not the passed context.
        boolean installed = ThirdPlatformManager.isPlatformInstalled(
                2,
                AppContext.getContext()
        );
        if (!installed) {
            // Unlike the other failures, the reason here is the user-facing text itself.
            notifyFailure(callback, "请先安装微信客户端");
            ToastUtils.showShortText("请先安装微信客户端");
            return;
        }

        // Two stages: loginThirdParty authorizes with WeChat and yields a LoginInfo, then
        // performOtherLogin exchanges it with the server.
        loginThirdParty(context, new ResultCallback<LoginInfo>() {
            @Override
            public void onSuccess(LoginInfo loginInfo) {
                performOtherLogin(context, loginInfo, callback);
            }

            @Override
            public void onFailure(String errorMessge) {
                // The reason from the authorization stage is dropped and replaced by an empty
                // code.
                notifyFailure(callback, "");
            }
        });
    }

    /**
     * 手机+验证码登录
     */
    public void loginByMobile(
            final Context context,
            String mobile, String code,
            @NonNull ResultCallback callback
    ) {

        // Empty mobile or code fails before any dialog or request.
        if (ObjectUtils.isNull(context)
                || Preconditions.isEmpty(mobile)
                || Preconditions.isEmpty(code)) {
            notifyFailure(callback, "");
            return;
        }

        showLoadingDialog(context);

        LoginApi.getInstance().mobileLogin(mobile, code, new com.renrefen.clean.common.network.ResultCallback<ServerUserBean, AccountInfo>() {
            @Override
            public void handleResult(final AccountInfo accountInfo, ServerUserBean value) {
                dismissLoadingDialog();
                if (ObjectUtils.isNull(accountInfo)) {
                    notifyFailure(callback, "");
                    return;
                }

                boolean isGuest = !ObjectUtils.isNull(value)
                        && Preconditions.equals(value.oldAccount, "1");
                // Uses the same loginType "2" and oldAccount check as the WeChat flow.
                checkAndProceed(context, isGuest, "2", new ActionCallback() {
                    @Override
                    public void onProceed() {
                        ToastUtils.showShortText("登录成功");

                        AccountManager manager = AccountManager.getInstance(context);
                        manager.saveAccountWithCode(accountInfo, 5);

                        // Reports the same event id as one-click login.
                        TaskReporter.report(context, "200001071");
                        XmLog.getInstance().onAccountChanged();

                        notifyResult(callback, accountInfo);
                    }

                    @Override
                    public void onCancel() {
                        ToastUtils.showShortText("登录失败");
                        notifyFailure(callback, "");
                    }
                });
            }

            @Override
            public void onFailure(String errorCode, String errorMessage) {
                dismissLoadingDialog();
                if (ObjectUtils.isEmpty(errorMessage)) {
                    ToastUtils.showShortText("登录失败");
                } else {
                    ToastUtils.showShortText(errorMessage);
                }
                // The callback receives the server error code; the message only goes to the toast.
                notifyFailure(callback, errorCode);
            }
        });
    }

    /**
     * 加载我的成就
     */
    public void loadAchievement(boolean forceUpdate, final ResultCallback<Achievement> callback) {
        // Passes forceUpdate straight to TaskRepository; the int error code is dropped and only
        // the message reaches the callback.
        TaskRepository.getInstance().getAchievement(forceUpdate, new DataCallback<Achievement>() {
            @Override
            public void onFailure(int code, String message) {
                notifyFailure(callback, message);
            }

            @Override
            public void onSuccess(Achievement achievement) {
                // Goes through notifyResult, so loading achievements also cancels the carrier
                // pre-login.
                notifyResult(callback, achievement);
            }
        });
    }

    /**
     * Nulls the field even when the dialog was hidden and not dismissed, so the next show creates
     * a new dialog.
     */
    public void release() {
        dismissLoadingDialog();
        loadingDialog = null;
    }

    /**
     * 设备登录
     */
    public void loginByDevice(final Context context, final ResultCallback<AccountInfo> callback) {
        // No dialog, null check or guest check: the returned account is saved with code 17 and
        // passed on as is.
        LoginApi.getInstance().deviceLogin(new com.renrefen.clean.common.network.ResultCallback<ServerUserBean, AccountInfo>() {
            @Override
            public void handleResult(final AccountInfo accountInfo, ServerUserBean value) {
                AccountManager manager = AccountManager.getInstance(context);
                manager.saveAccountWithCode(accountInfo, 17);
                XmLog.getInstance().onAccountChanged();
                notifyResult(callback, accountInfo);
            }

            @Override
            public void onFailure(String code, String msg) {
                // The callback receives the server message rather than the code.
                notifyFailure(callback, msg);
            }
        });
    }

    /**
     * The onFailure string varies by path: empty, a server code, "code:message", a server message,
     * user-facing text, "otherWayLogin" or null.
     */
    public interface ResultCallback<T> {
        void onSuccess(T data);

        void onFailure(String errorMessge);
    }

    /**
     * checkAndProceed calls onProceed to save the account, or onCancel when the user declines, the
     * context is invalid or deleteDevice fails.
     */
    public interface ActionCallback {
        void onProceed();

        void onCancel();
    }

}

/*
 * Drives the settings screen: account binding for WeChat and phone, logout, cache clearing, update
 * checks and links to the help and about pages. Several actions first show a confirmation dialog
 * and run the real work from its confirm callback, in the underscore-prefixed methods. After a
 * binding change the user info is fetched again and the view refreshes its bind status; onResume
 * does the same and also refreshes the shown cache size.
 */
package com.renrefen.clean.setting.presenter;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.widget.Toast;

import com.gx.easttv.core.common.utils.ContextUtils;
import com.gx.easttv.core.common.utils.EmptyUtils;
import com.renrefen.baselib.base.activity_fragment.PresenterWrapper;
import com.renrefen.baselib.toast.ToastUtils;
import com.renrefen.baselib.toast.window.WindowToast;
import com.renrefen.business.app.account.manager.AccountManager;
import com.renrefen.business.app.account.bean.AccountInfo;
import com.renrefen.business.app.account.bean.LoginInfo;
import com.renrefen.business.image.ImageLoader;
import com.renrefen.clean.R;
import com.renrefen.clean.common.navigation.ActivityNavigator;
import com.renrefen.clean.common.network.ResultCallback;
import com.renrefen.clean.common.serverbean.ServerUserBean;
import com.renrefen.clean.config.ApiUrls;
import com.renrefen.clean.mine.presenter.UserInfoHelper;
import com.renrefen.clean.setting.remote.UserApi;
import com.renrefen.clean.setting.view.SettingActivity;
import com.renrefen.clean.updateapp.AppUpdateChecker;
import com.renrefen.clean.widget.dialog.CommonConfirmDialog;

public class SettingPresenter extends PresenterWrapper<SettingActivity> {

    /**
     * 解绑微信前弹出确认框.
     */
    private void toUnBindWx() {
        // The dialog is shown with an empty title; unbinding runs only when the user confirms.
        CommonConfirmDialog.Builder builder = new CommonConfirmDialog.Builder(getView());
        builder.setTitle("");
        builder.setCallback(new CommonConfirmDialog.Builder.ConfirmDialogListener() {
            @Override
            public void onConfirm() {
                _toUnBindWx();
            }

            @Override
            public void onCancel() {

            }
        });
        builder.build().show();
    }

    /**
     * 解绑微信.
     */
    private void _toUnBindWx() {
        // Unbinding needs stored login info for argument 2; without it nothing happens and no
        // message is shown.
        LoginInfo loginInfo = AccountManager.getInstance(getView()).getLoginInfo(2);
        if (EmptyUtils.isNull(loginInfo)) {
            return;
        }
        WeChatBindFlow.unbindWeChat(getView(), new WeChatBindFlow.WeChatLoginCallback() {
            @Override
            public void onError(String code, String message) {
                // A null or empty message is replaced by an empty string before the toast is
                // shown.
                ToastUtils.showShortText(EmptyUtils.isEmpty(message) ? "" : message);
            }

            @Override
            public void onCancel() {

            }

            @Override
            public void onLogin(LoginInfo info) {
                // Success arrives through onLogin; the user info is refetched so the view can
                // refresh the bind status.
                updateUserInfo();
            }
        });
    }

    private void updateUserInfo() {
        // Only success updates the view; a failed fetch leaves the bind status shown as it was.
        UserInfoHelper.fetchUserInfo(new UserInfoHelper.UserInfoCallback() {
            @Override
            public void onSuccess(AccountInfo info) {
                getView().refreshBindStatus();
            }

            @Override
            public void onFailure() {

            }
        });
    }

    /***
     *  清理缓存
     */
    @SuppressLint("StaticFieldLeak")
    public void _clearCache() {
        // The in-progress toast is shown right away on the calling thread, before the background
        // work starts.
        ToastUtils.showShortText(getActivity().getString(R.string.setting_clear_caching));
        new AsyncTask<String, String, String>() {
            @Override
            protected String doInBackground(String... strings) {
                // Runs on a background thread; an invalid view skips the clearing and returns null
                // just like the normal path.
                if (ContextUtils.isInvalid(getView())) {
                    return null;
                }
                ImageLoader.clearCache(getView());
                return null;
            }

            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                // The view may have gone while clearing ran, so it is checked again before the
                // toast and the cache size refresh.
                if (ContextUtils.isInvalid(getView())) {
                    return;
                }
                ToastUtils.showShortText(getView().getString(R.string.setting_clear_success));
                getView().refreshCacheSize();
                cancel(true);
            }
        }.execute("");

    }

    /**
     * 退出应用接口
     */
    public void _toLoginOut() {
        // Success and failure both log out locally, show the same success toast and refresh the
        // account views, so a failed server call still signs the user out on the device.
        UserApi.getInstance().exit(getView(), new ResultCallback<ServerUserBean, String>() {
            @Override
            public void handleResult(String data, ServerUserBean serverEvent) {
                WindowToast.makeText(getView(), getView().getString(R.string.setting_exit_login_success), Toast.LENGTH_SHORT).show();
                AccountManager.getInstance(getView()).logout();
                getView().refreshAccountViews();
            }

            @Override
            public void onFailure(String data, String msg) {
                WindowToast.makeText(getView(), getView().getString(R.string.setting_exit_login_success), Toast.LENGTH_SHORT).show();
                AccountManager.getInstance(getView()).logout();
                getView().refreshAccountViews();
            }
        });
    }

    /**
     * 清理缓存.
     */
    public void toClearCache() {
        if (ContextUtils.isInvalid(getView())) {
            return;
        }
        // No title is set on this dialog; the cache is cleared only on confirm.
        CommonConfirmDialog.Builder builder = new CommonConfirmDialog.Builder(getView());
        builder.setCallback(new CommonConfirmDialog.Builder.ConfirmDialogListener() {
            @Override
            public void onConfirm() {
                _clearCache();
            }

            @Override
            public void onCancel() {

            }
        });
        builder.build().show();
    }

    /**
     * 退出登录.
     */
    public void toLoginOut() {
        if (ContextUtils.isInvalid(getView())) {
            return;
        }
        CommonConfirmDialog.Builder builder = new CommonConfirmDialog.Builder(getView());
        // Logout runs only after the user confirms this dialog; cancel does nothing.
        builder.setTitle("确认退出登录?");
        builder.setCallback(new CommonConfirmDialog.Builder.ConfirmDialogListener() {
            @Override
            public void onConfirm() {
                _toLoginOut();
            }

            @Override
            public void onCancel() {

            }
        });
        builder.build().show();
    }

    /**
     * 关于我们.
     */
    public void toAboutUsActivity() {
        ActivityNavigator.openAboutUs(getView());
    }

    /**
     * 检查更新.
     */
    public void toCheckUpdate() {
        if (EmptyUtils.isNull(getView())) {
            return;
        }
        // The callback is registered after checkUpdate is started and is cleared when an update is
        // reported as needed; a failure leaves it registered.
        AppUpdateChecker.checkUpdate(getView(), true, false);
        AppUpdateChecker.setCallback(new AppUpdateChecker.UpdateCallbackAdapter() {
            @Override
            public void onUpdateNeeded() {
                AppUpdateChecker.clearCallback();
            }

            @Override
            public void onUpdateFailed() {

            }
        });
    }

    /**
     * 常见问题.
     */
    public void toCommonAQ() {
        // Opens the common questions page with an empty title.
        ActivityNavigator.openWebPage(getView(), "", ApiUrls.questionUrl);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refetches account data on every resume so the bind status follows the latest server
        // data, then refreshes the cache size.
        updateUserInfo();
        getView().refreshCacheSize();
    }

    public void toCheckWxBind() {
        // Users not logged in through a third-party account are sent to login in a new task;
        // otherwise an existing platform-two account leads to the unbind dialog and its absence to
        // the bind flow.
        if (!AccountManager.getInstance(getView()).isThirdPartyLogin()) {
            ActivityNavigator.openLoginNewTask(getView());
            return;
        }
        if (AccountManager.getInstance(getView()).hasPlatformTwoAccount()) {
            toUnBindWx();
        } else {
            toBindWx();
        }
    }

    public void toBindWx() {
        // Both a confirmed bind state and a completed login refresh the user info; errors show the
        // message as given.
        WeChatBindFlow.checkBindState(getView(), new WeChatBindFlow.WeChatConfirmCallback() {
            @Override
            public void onError(String code, String message) {
                ToastUtils.showShortText(message);
            }

            @Override
            public void onCancel() {

            }

            @Override
            public void onConfirm() {
                updateUserInfo();
            }

            @Override
            public void onLogin(LoginInfo info) {
                updateUserInfo();
            }
        });
    }

    public void toCheckPhoneBind() {
        if (!AccountManager.getInstance(getView()).isThirdPartyLogin()) {
            ActivityNavigator.openLoginNewTask(getView());
            return;
        }
        // An account already holding a platform-one binding is not unbound; only a notice is
        // shown.
        if (AccountManager.getInstance(getView()).hasPlatformOneAccount()) {
            ToastUtils.showShortText("不支持解绑手机号");
            return;
        }
        // Success and confirm both refetch user info; an error toast appears only when the message
        // is non-empty.
        AccountSettingFlow.checkAccountState(getView(), true, new AccountSettingFlow.AccountConfirmCallback() {
            @Override
            public void onError(String s, String message) {
                if (!EmptyUtils.isEmpty(message)) {
                    ToastUtils.showShortText(message);
                }
            }

            @Override
            public void onSuccess() {
                updateUserInfo();
            }

            @Override
            public void onConfirm() {
                updateUserInfo();
            }

        });
    }


}

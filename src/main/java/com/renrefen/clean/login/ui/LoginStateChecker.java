/*
 * Reports through a LoginStateCallback whether the app has a usable login, trying a device login
 * only as a last resort. It reports success at once if AccountManager reports a login, or if the
 * stored account carries both a non-empty login token and a non-empty mid. Otherwise it starts
 * LoginManager's device login and maps its outcome onto the callback. A null callback is allowed;
 * the notify helpers then do nothing.
 */
package com.renrefen.clean.login.ui;

import android.content.Context;

import com.renrefen.baselib.util.ObjectUtils;
import com.renrefen.business.app.account.manager.AccountManager;
import com.renrefen.business.app.account.bean.AccountInfo;
import com.renrefen.clean.login.flow.LoginManager;

public class LoginStateChecker {

    public static void checkLoginState(Context context, LoginStateCallback callback) {
        if (AccountManager.getInstance(context).isLogin()) {
            notifySuccess(callback);
            return;
        }
        AccountInfo accountInfo = AccountManager.getInstance(context).getAccountInfo();

        // A stored account counts only when both the token and mid are present; missing either one
        // falls through to a device login.
        if (!ObjectUtils.isNull(accountInfo) && !ObjectUtils.isEmpty(accountInfo.getLoginToken()) && !ObjectUtils.isEmpty(accountInfo.getMid())) {
            notifySuccess(callback);
            return;
        }
        // This path completes asynchronously, when LoginManager reports back, unlike the two
        // immediate successes above.
        loginThenNotify(context, callback);
    }
    
    private static void loginThenNotify(Context context, final LoginStateCallback callback) {
        LoginManager.getInstance().loginByDevice(context, new LoginManager.ResultCallback<AccountInfo>() {
            @Override
            public void onSuccess(AccountInfo bean) {
                notifySuccess(callback);
            }

            @Override
            public void onFailure(String exception) {
                // The failure text from the device login is dropped; the callback carries no
                // details.
                notifyFailure(callback);
            }
        });
    }

    private static void notifySuccess(LoginStateCallback callback) {
        if (!ObjectUtils.isNull(callback)) {
            callback.onSuccess();
        }
    }
    private static void notifyFailure(LoginStateCallback callback) {
        if (!ObjectUtils.isNull(callback)) {
            callback.onFailure();
        }
    }
    
    public interface LoginStateCallback {
        void onSuccess();
        void onFailure();
    }
}

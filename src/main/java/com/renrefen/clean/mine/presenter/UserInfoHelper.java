/*
 * Static helpers that map the account's current platform number to string codes, plus a wrapper
 * that reduces UserInfoRepository's two-type callback to a simpler one. Both code methods read the
 * platform from AccountManager with the application context, so callers pass nothing.
 * fetchUserInfo forwards only the AccountInfo on success and drops the error code and message on
 * failure; a null callback is allowed, in which case the request still runs but nobody is told.
 */
package com.renrefen.clean.mine.presenter;

import com.renrefen.baselib.AppContext;
import com.renrefen.baselib.util.ObjectUtils;
import com.renrefen.business.app.account.manager.AccountManager;
import com.renrefen.business.app.account.bean.AccountInfo;
import com.renrefen.clean.common.network.ResultCallback;
import com.renrefen.clean.common.serverbean.ServerUserBean;
import com.renrefen.clean.mine.net.UserInfoRepository;

public class UserInfoHelper {

    /**
     * 获取帐号类型编码
     */
    public static String getAccountTypeCode() {
        int curPlatform = AccountManager.getInstance(AppContext.getContext()).getCurPlatform();
        // Platforms 1, 2 and 3 share code "1", platform 0 gives "2", and any other value,
        // negatives included, falls through to "0".
        if (1 == curPlatform || 3 == curPlatform
                || 2 == curPlatform) {
            return "1";
        } else if (curPlatform == 0) {
            return "2";
        } else {
            return "0";
        }
    }

    /**
     * 获取用户角色编码
     */
    public static String getAccountRoleCode() {
        int curPlatform = AccountManager.getInstance(AppContext.getContext()).getCurPlatform();
        // Unlike getAccountTypeCode, platforms 1 and 2 get separate codes ("11" and "12"), and
        // platform 3 falls through to "0".
        if (1 == curPlatform) {
            return "11";
        } else if (2 == curPlatform) {
            return "12";
        } else if (curPlatform == 0) {
            return "2";
        } else {
            return "0";
        }
    }

    private static void notifyUserInfo(UserInfoCallback callback, AccountInfo accountInfo) {
        // A null callback is skipped, which lets fetchUserInfo(null) just trigger the request.
        if (ObjectUtils.isNull(callback)) return;
        callback.onSuccess(accountInfo);
    }

    private static void notifyFailure(UserInfoCallback callback) {
        if (ObjectUtils.isNull(callback)) return;
        callback.onFailure();
    }

    /**
     * 获取用户信息
     */
    public static void fetchUserInfo(UserInfoCallback callback) {
        UserInfoRepository.getInstance().fetchUserInfo(new ResultCallback<ServerUserBean, AccountInfo>() {

            @Override
            public void onFailure(String code, String msg) {
                // code and msg are discarded; the caller only learns that the fetch failed.
                notifyFailure(callback);
            }

            @Override
            public void handleResult(AccountInfo accountInfo, ServerUserBean serverUserBean) {
                notifyUserInfo(callback, accountInfo);
            }
        });
    }

    /**
     * onSuccess receives only the AccountInfo from the repository; onFailure carries no details.
     */
    public interface UserInfoCallback {

        void onSuccess(AccountInfo accountInfo);

        void onFailure();
    }

}

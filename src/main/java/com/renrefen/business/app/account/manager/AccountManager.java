package com.renrefen.business.app.account.manager;

import android.content.Context;

import com.renrefen.baselib.manager.EventManager;
import com.renrefen.business.app.account.bean.AccountInfo;
import com.renrefen.business.app.account.bean.LoginInfo;
import com.renrefen.business.app.device.AppInfoUtils;
import com.renrefen.business.common.prefs.PreferenceStore;

/**
 * 账户管理：登录成功时保存账户，各页面从这里读取，退出登录时清除。
 * 账户以序列化形式存于 {@link PreferenceStore}，进程重启后仍在。
 * 平台：0 设备（游客），1 手机号，2 微信。
 */
public class AccountManager {
    private static final String KEY_ACCOUNT_INFO = "key_account_info";
    /**
     * 退出登录时发出的事件码
     */
    private static final int CODE_LOGOUT = 6;

    private static volatile AccountManager instance;

    private final Context context;
    private AccountInfo accountInfo;

    private AccountManager(Context context) {
        this.context = context;
        this.accountInfo = PreferenceStore.getObject(KEY_ACCOUNT_INFO);
    }

    public static AccountManager getInstance(Context context) {
        if (instance == null) {
            synchronized (AccountManager.class) {
                if (instance == null) {
                    instance = new AccountManager(context == null ? null : context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    /**
     * 保存账户并发出事件码 code（如 5 登录成功，17 设备登录，16 刷新用户信息）
     */
    public synchronized void saveAccountWithCode(AccountInfo info, int code) {
        accountInfo = info;
        PreferenceStore.putObject(KEY_ACCOUNT_INFO, info);
        EventManager.getInstance().post(code);
    }

    /**
     * 退出登录：清除保存的账户并发出退出事件
     */
    public synchronized void logout() {
        accountInfo = null;
        PreferenceStore.putObject(KEY_ACCOUNT_INFO, null);
        EventManager.getInstance().post(CODE_LOGOUT);
    }

    public AccountInfo getAccountInfo() {
        return accountInfo;
    }

    public boolean isLogin() {
        AccountInfo info = accountInfo;
        return info != null && info.isLogin();
    }

    /**
     * 以设备（游客）身份登录
     */
    public boolean isLocalLogin() {
        return isLogin() && getCurPlatform() == 0;
    }

    /**
     * 以手机号或第三方平台登录，即非游客登录
     */
    public boolean isThirdPartyLogin() {
        return isLogin() && getCurPlatform() > 0;
    }

    /**
     * 当前登录平台，未登录时为 -1
     */
    public int getCurPlatform() {
        AccountInfo info = accountInfo;
        return info == null ? -1 : info.getCurPlatform();
    }

    public LoginInfo getLoginInfo(int platform) {
        AccountInfo info = accountInfo;
        return info == null ? null : info.getAccountMap().get(platform);
    }

    public LoginInfo getCurLoginInfo() {
        return getLoginInfo(getCurPlatform());
    }

    /**
     * 已绑定手机号
     */
    public boolean hasPlatformOneAccount() {
        return getLoginInfo(1) != null;
    }

    /**
     * 已绑定微信
     */
    public boolean hasPlatformTwoAccount() {
        return getLoginInfo(2) != null;
    }

    /**
     * 已绑定邀请人
     */
    public boolean isHaveInvited() {
        AccountInfo info = accountInfo;
        return info != null && info.isHaveInvited();
    }

    /**
     * 记下是否已绑定邀请人，随账户保存，不发事件
     */
    public synchronized void setHaveInvited(boolean haveInvited) {
        AccountInfo info = accountInfo;
        if (info == null) {
            return;
        }
        info.setHaveInvited(haveInvited);
        PreferenceStore.putObject(KEY_ACCOUNT_INFO, info);
    }

    public String getLoginToken() {
        AccountInfo info = accountInfo;
        return info == null ? "" : info.getLoginToken();
    }

    public String getAccid() {
        AccountInfo info = accountInfo;
        return info == null ? "" : info.getAccid();
    }

    public String getMid() {
        AccountInfo info = accountInfo;
        return info == null ? "" : info.getMid();
    }

    public String getMobile() {
        AccountInfo info = accountInfo;
        return info == null ? "" : info.getMobile();
    }

    public String getInviteCode() {
        AccountInfo info = accountInfo;
        return info == null ? "" : info.getInviteCode();
    }

    public String getNickname() {
        LoginInfo info = getCurLoginInfo();
        return info == null ? "" : info.getNickname();
    }

    public String getFigureUrl() {
        LoginInfo info = getCurLoginInfo();
        return info == null ? "" : info.getFigureurl();
    }

    public String getRegDate() {
        LoginInfo info = getCurLoginInfo();
        return info == null ? "" : info.getRegDate();
    }

    /**
     * 性别文本，与上报时一致："0" 未知，"1" 男，"2" 女；未登录为空串
     */
    public String getSexText() {
        LoginInfo info = getCurLoginInfo();
        return info == null ? "" : String.valueOf(info.getSex());
    }

    public String getOpenId(int platform) {
        LoginInfo info = getLoginInfo(platform);
        return info == null ? "" : info.getOpenId();
    }

    public String getDeviceId() {
        return AppInfoUtils.getDeviceId(context);
    }
}

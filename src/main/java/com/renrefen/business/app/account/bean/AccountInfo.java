package com.renrefen.business.app.account.bean;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * 账户信息：各登录平台的 {@link LoginInfo} 以平台为键，curPlatform 为本次登录所用的平台
 */
public class AccountInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    private final Map<Integer, LoginInfo> accountMap;
    private final boolean login;
    private final int curPlatform;

    private String loginToken;
    private String accid;
    private String mid;
    private String mobile;
    private String inviteCode;
    private String tsid;
    private boolean haveInvited;

    public AccountInfo(Map<Integer, LoginInfo> accountMap, boolean login, int curPlatform) {
        this.accountMap = accountMap == null ? new HashMap<Integer, LoginInfo>() : accountMap;
        this.login = login;
        this.curPlatform = curPlatform;
    }

    public Map<Integer, LoginInfo> getAccountMap() {
        return accountMap;
    }

    public boolean isLogin() {
        return login;
    }

    public int getCurPlatform() {
        return curPlatform;
    }

    public String getLoginToken() {
        return loginToken;
    }

    public void setLoginToken(String loginToken) {
        this.loginToken = loginToken;
    }

    public String getAccid() {
        return accid;
    }

    public void setAccid(String accid) {
        this.accid = accid;
    }

    public String getMid() {
        return mid;
    }

    public void setMid(String mid) {
        this.mid = mid;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getInviteCode() {
        return inviteCode;
    }

    public void setInviteCode(String inviteCode) {
        this.inviteCode = inviteCode;
    }

    public String getTsid() {
        return tsid;
    }

    public void setTsid(String tsid) {
        this.tsid = tsid;
    }

    public boolean isHaveInvited() {
        return haveInvited;
    }

    public void setHaveInvited(boolean haveInvited) {
        this.haveInvited = haveInvited;
    }
}

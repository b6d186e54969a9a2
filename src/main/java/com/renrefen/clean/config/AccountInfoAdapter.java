/*
 * Supplies account details to the AccountInfoProvider interface. Each getter reads its value from
 * the AccountManager instance for the application context at every call, and nothing is stored
 * here.
 */
package com.renrefen.clean.config;

import com.renrefen.baselib.AppContext;
import com.renrefen.business.app.account.manager.AccountManager;
import com.xm.xmcommon.interfaces.AccountInfoProvider;

import java.util.Map;

public class AccountInfoAdapter implements AccountInfoProvider {
    @Override
    public String getToken() {
        // The token comes from getLoginToken; like the other getters, this passes on whatever
        // AccountManager returns, null included.
        return AccountManager.getInstance(AppContext.getContext()).getLoginToken();
    }

    @Override
    public String getMid() {
        return AccountManager.getInstance(AppContext.getContext()).getMid();
    }

    @Override
    public String getAccid() {
        return AccountManager.getInstance(AppContext.getContext()).getAccid();
    }

    @Override
    public boolean isLogin() {
        return AccountManager.getInstance(AppContext.getContext()).isLocalLogin();
    }

    @Override
    public String getMobile() {
        return AccountManager.getInstance(AppContext.getContext()).getMobile();
    }

    @Override
    public String getSex() {
        return AccountManager.getInstance(AppContext.getContext()).getSexText();
    }

    /**
     * No extra info, extra value or extra params are provided: these three methods return null, so
     * consumers must handle null.
     */
    @Override
    public String getExtraInfo() {
        return null;
    }

    @Override
    public String getRegisterDate() {
        return AccountManager.getInstance(AppContext.getContext()).getRegDate();
    }

    @Override
    public String getExtraValue() {
        return null;
    }

    @Override
    public Map<String, String> getExtraParams() {
        return null;
    }


}

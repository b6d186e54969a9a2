package com.xm.xmcommon.token;

import com.xm.xmcommon.CommonConfig;
import com.xm.xmcommon.XmCommonSdk;
import com.xm.xmcommon.interfaces.AccountInfoProvider;

/**
 * Gives the access token of the current account, read from the host's AccountInfoProvider on each
 * call so it follows logins and logouts.
 */
public class TokenManager {
    private static volatile TokenManager instance;

    public static TokenManager getInstance() {
        if (instance == null) {
            synchronized (TokenManager.class) {
                if (instance == null) {
                    instance = new TokenManager();
                }
            }
        }
        return instance;
    }

    /**
     * @return the token, or "" before init or without a signed-in account
     */
    public String getToken() {
        CommonConfig config = XmCommonSdk.getInstance().getConfig();
        AccountInfoProvider account = config == null ? null : config.getAccountInfoProvider();
        String token = account == null ? null : account.getToken();
        return token == null ? "" : token;
    }
}

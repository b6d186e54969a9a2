package com.xm.xmcommon.interfaces;

import java.util.Map;

/**
 * The host app hands its account state to the SDK through this interface (see
 * CommonConfig.Builder.setAccountInfoProvider); the SDK reads it on every request, so the values
 * follow logins and logouts.
 */
public interface AccountInfoProvider {
    String getToken();

    String getMid();

    String getAccid();

    boolean isLogin();

    String getMobile();

    String getSex();

    String getExtraInfo();

    String getRegisterDate();

    String getExtraValue();

    Map<String, String> getExtraParams();
}

package com.sh.sdk.shareinstall.autologin.listener;

/**
 * Stand-in for the ShareInstall one-tap login SDK: the result of a one-tap login.
 */
public interface AvoidPwdLoginListener {
    void onGetLoginTokenSuccess(String operatorType, String token, String encryptedPhone);

    void onGetLoginTokenFaild(String operatorType, String errorCode, String errorMsg);

    void onOtherWayLogin();
}

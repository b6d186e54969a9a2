package com.sh.sdk.shareinstall.autologin.listener;

/**
 * Stand-in for the ShareInstall one-tap login SDK: where its init and number pre-fetch stand;
 * operatorType is "-1" when the device has no SIM of a supported operator.
 */
public interface AvoidPwdLoginStatusCallBack {
    void callBack(boolean isInitSuccess, boolean isPreGetNumberSuccess, String operatorType);
}

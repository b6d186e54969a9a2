package com.sh.sdk.shareinstall.autologin.listener;

/**
 * Stand-in for the ShareInstall one-tap login SDK: the result of its init.
 */
public interface AvoidPwdLoginInitListener {
    void onInitError(String errorCode);

    void onInitSuccess();
}

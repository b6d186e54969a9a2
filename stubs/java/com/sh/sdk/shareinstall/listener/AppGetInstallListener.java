package com.sh.sdk.shareinstall.listener;

/**
 * Stand-in for the ShareInstall SDK: the answer to an install-parameters query.
 */
public interface AppGetInstallListener {
    void onGetInstallFinish(String installParams);
}

package com.xm.xmcommon.business.process;

import android.content.Context;

import com.xm.xmcommon.core.AppContext;

/**
 * Called from the application's attachBaseContext, before onCreate: gives the SDK a context so
 * its preferences can be read in every process before XmCommonSdk.init runs.
 */
public class ProcessAttachHelper {

    public static void onAttachContext(Context base) {
        AppContext.setContext(base);
    }
}

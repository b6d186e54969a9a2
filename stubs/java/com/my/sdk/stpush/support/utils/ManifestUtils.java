/*
 * Stand-in for the push service SDK's manifest helpers (com.my.sdk, served by no registry).
 */
package com.my.sdk.stpush.support.utils;

import android.content.Context;
import android.content.pm.PackageManager;

public class ManifestUtils {

    /**
     * The app's versionCode, or 0 when it cannot be read.
     */
    public static int getVersionCode(Context context) {
        if (context == null) {
            return 0;
        }
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }
}

/*
 * Configures TinkerPatch for the app. init registers patch conditions (channel, a fixed
 * release-time string and the device model with spaces removed) and turns on periodic patch
 * fetching. It also requests dynamic config, sets the screen-off restart and rollback behaviour,
 * and attaches callbacks that only log. removeSpaces cleans up the model string used as one of
 * those conditions. Nothing is configured if either argument to init is null.
 */
package com.renrefen.clean.global;

import android.content.Context;
import android.util.Log;

import com.renrefen.baselib.util.AppInfoUtil;
import com.renrefen.clean.util.DeviceFingerprint;
import com.tencent.tinker.entry.ApplicationLike;
import com.tencent.tinker.lib.service.PatchResult;

import java.util.HashMap;

public class TinkerHelper {

    /**
     * Returns null for null input and an empty string for empty or blank input; otherwise it
     * copies every character except the plain space, so "SM G9550" becomes "SMG9550" while tabs
     * are kept.
     */
    private static String removeSpaces(String model) {
        String result = "";
        if (model == null) {
            return null;
        } else {
            // trim() strips all leading and trailing whitespace, so "  " fails this test and the
            // initial empty result is returned.
            if (!"".equals(model.trim())) {
                for (int i = 0; i < model.length(); i++) {
                    char c = model.charAt(i);
                    if (c != ' ') {
                        result += c;
                    }
                }
            }
        }
        return result;
    }

    public static void init(ApplicationLike applicationLike, Context context) {
        if (applicationLike == null) {
            return;
        }
        if (context == null) {
            return;
        }
        // Both the APK_CHANNEL condition and the app channel come from AppInfoUtil.getChannel, and
        // the googleplay channel is passed to addIgnoreAppChannel. fetchPatchUpdate(true) requests
        // a patch check, and further checks are spaced 3 hours apart.
        com.tinkerpatch.sdk.TinkerPatch.init(applicationLike).reflectPatchLibrary().setPatchCondition("APK_CHANNEL", AppInfoUtil.getChannel(context))
                .setPatchCondition("RELEASE_TIME", "2020-08-13-2239")
                .setPatchCondition("PHONE_MODEL", removeSpaces(DeviceFingerprint.getDeviceModel()))
            .fetchPatchUpdate(true)
                .setFetchPatchIntervalByHours(3)
                .fetchDynamicConfig(new com.tinkerpatch.sdk.server.callback.ConfigRequestCallback() {
                    // The dynamic config result is discarded on both success and failure.
                    @Override
                    public void onSuccess(HashMap<String, String> hashMap) {

                    }

                    @Override
                    public void onFail(Exception e) {
                    }
                }, false)
                .setFetchDynamicConfigIntervalByHours(-1)
                .setAppChannel(AppInfoUtil.getChannel(context))
                .addIgnoreAppChannel("googleplay")
            .setPatchRestartOnSrceenOff(false)
                .setPatchResultCallback(new com.tinkerpatch.sdk.tinker.callback.ResultCallBack() {
                    // Only logs; the PatchResult is not inspected.
                    @Override
                    public void onPatchResult(PatchResult patchResult) {
                        Log.i("TinkerHelper", "onPatchResult callback here");
                    }
                }).setPatchRollbackOnScreenOff(true)
                .setPatchRollBackCallback(new com.tinkerpatch.sdk.server.callback.RollbackCallBack() {
                    // Rollback on screen off is enabled while restart on screen off is disabled
                    // above; this callback only logs.
                    @Override
                    public void onPatchRollback() {
                        Log.i("TinkerHelper", "onPatchRollback callback here");
                    }
                });
    }

}

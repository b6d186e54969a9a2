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
     * Returns null for null input. Returns "" for blank input, and also for input made only of
     * whitespace. Otherwise it drops only ' ' characters, keeping tabs and other whitespace, for
     * example "SM G960" becomes "SMG960".
     */
    private static String removeSpaces(String model) {
        String result = "";
        if (model == null) {
            return null;
        } else {
            // Blank models skip the loop, so whitespace-only input yields "" rather than tabs or
            // other leftover whitespace.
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

    /**
     * Does nothing without both an ApplicationLike and a Context.
     */
    public static void init(ApplicationLike applicationLike, Context context) {
        if (applicationLike == null) {
            return;
        }
        if (context == null) {
            return;
        }
        // The device model goes in with spaces removed, and the channel from AppInfoUtil is passed
        // twice.
        com.tinkerpatch.sdk.a_2.a(applicationLike).b().a("APK_CHANNEL", AppInfoUtil.getChannel(context))
                .a("RELEASE_TIME", "2020-08-13-2239")
                .a("PHONE_MODEL", removeSpaces(DeviceFingerprint.getDeviceModel()))
            .a(true)
                .b(3)
                .a(new com.tinkerpatch.sdk.server.c.a_2() {
                    @Override
                    public void a(HashMap<String, String> hashMap) {

                    }

                    @Override
                    public void a(Exception e) {
                    }
                }, false)
                .a(-1)
                .a(AppInfoUtil.getChannel(context))
                .b("googleplay")
            .b(false)
                .a(new com.tinkerpatch.sdk.tinker.d.a_2() {
                    @Override
                    public void a(PatchResult patchResult) {
                        // Patch results are only logged. No retry or user notice is triggered
                        // here.
                        Log.i("TinkerHelper", "onPatchResult callback here");
                    }
                }).c(true)
                .a(new com.tinkerpatch.sdk.server.c.c() {
                    @Override
                    public void a() {
                        // Rollback is only logged.
                        Log.i("TinkerHelper", "onPatchRollback callback here");
                    }
                });
    }

}

package com.renrefen.clean.main;

import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.cyralin.components.push.business.STPushIntentService;
import com.my.sdk.stpush.STPushManager;
import com.my.sdk.stpush.open.message.STPenetrateMessage;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

/** What the system does around the app's push service in the tests: runs it, and ranks the app's process. */
final class PushSystem {

    private PushSystem() {
    }

    /** A message from the push server: the SDK stand-in hands it to the push service, which the system runs. */
    static void push(String content) throws Exception {
        runStartedServices();
        STPushManager.getInstance().deliverPenetrateMessage(new STPenetrateMessage("m" + content.hashCode(), content));
        runStartedServices();
    }

    /** What the SDK and the notifications sent to the push service, run as the system would. */
    private static void runStartedServices() {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            if (STPushIntentService.class.getName().equals(intent.getComponent().getClassName())) {
                runService(intent);
            }
        }
    }

    static void runService(Intent intent) {
        Robolectric.buildIntentService(STPushIntentService.class, intent).create().handleIntent();
    }

    static void setMainProcessImportance(int importance) {
        Application app = RuntimeEnvironment.getApplication();
        ActivityManager.RunningAppProcessInfo info = new ActivityManager.RunningAppProcessInfo(app.getPackageName(), android.os.Process.myPid(), null);
        info.importance = importance;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(info));
    }
}

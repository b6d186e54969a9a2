/*
 * Holds the app's startup logic and runs through Tinker's application wrapper. On base context
 * attach it installs MultiDex and passes the context to the process attach helper. In onCreate it
 * sets up Tinker and crash reporting in every process. Only in the main process does it then
 * register app-wide helpers, initialize the SDKs, the app initializer and Fresco, and set the
 * hidden API warning flag. Crash reporting sits before the process check, so secondary processes
 * get it too.
 */
package com.renrefen.clean.application;

import android.annotation.TargetApi;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.multidex.MultiDex;

import com.renrefen.baselib.AppContext;
import com.renrefen.baselib.util.ProcessUtil;
import com.renrefen.baselib.util.ObjectUtils;
import com.renrefen.business.app.account.manager.AccountManager;
import com.renrefen.business.clicks.QidManager;
import com.renrefen.clean.R;
import com.renrefen.clean.global.AppInitializer;
import com.renrefen.clean.global.TinkerHelper;
import com.renrefen.clean.receiver.NetChangeReceiver;
import com.renrefen.clean.util.ForegroundTracker;
import com.renrefen.baselib.base.activity_fragment.ActivityFragmentHelper;
import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.tinker.entry.DefaultApplicationLike;
import com.xm.xmcommon.business.process.ProcessAttachHelper;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class PrefaceApplication extends DefaultApplicationLike {

    public final static String LOCAL_STORE_DIR = "Megatron";

    public PrefaceApplication(Application application, int tinkerFlags, boolean tinkerLoadVerifyFlag, long applicationStartElapsedTime, long applicationStartMillisTime, Intent tinkerResultIntent) {
        super(application, tinkerFlags, tinkerLoadVerifyFlag, applicationStartElapsedTime, applicationStartMillisTime, tinkerResultIntent);
    }

    @Override
    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    public void onBaseContextAttached(Context base) {
        super.onBaseContextAttached(base);

        // MultiDex has to be installed during attach, before classes from secondary dex files are
        // loaded, which is why it comes ahead of the process attach helper.
        MultiDex.install(base);

        ProcessAttachHelper.onAttachContext(base);
    }

    @Override
    public void onCreate() {
        super.onCreate();

        Application application = getApplication();
        Context appContext = application.getApplicationContext();

        TinkerHelper.init(this, appContext);

        initBugly(application);

        // 其余初始化只在主进程执行
        if (!ProcessUtil.isMainProcess(appContext)) {
            return;
        }

        initSimpleRegister(application);

        SdkInitializer.init(application);

        AppInitializer.init(application);

        com.facebook.drawee.backends.pipeline.Fresco.initialize(appContext
                , com.renrefen.business.image.config.ImageConfig.getPipelineConfig(appContext));

        closeAndroidPDialog();
    }

    /**
     * 反射手段关闭Android P的弹窗机制.
     */
    private void closeAndroidPDialog() {
        // The first block only looks up the private PackageParser$Package(String) constructor and
        // makes it accessible. The second gets the current ActivityThread through its static
        // accessor and sets its mHiddenApiWarningShown field to true, so the hidden API warning
        // counts as already shown. Each block catches its own exception, so a missing class or
        // field only prints a stack trace.
        try {
            Class aClass = Class.forName("android.content.pm.PackageParser$Package");
            Constructor declaredConstructor = aClass.getDeclaredConstructor(String.class);
            declaredConstructor.setAccessible(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            Class cls = Class.forName("android.app.ActivityThread");
            Method declaredMethod = cls.getDeclaredMethod("currentActivityThread");
            declaredMethod.setAccessible(true);
            Object activityThread = declaredMethod.invoke(null);
            Field mHiddenApi = cls.getDeclaredField("mHiddenApiWarningShown");
            mHiddenApi.setAccessible(true);
            mHiddenApi.setBoolean(activityThread, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the device qid, package name and process name. It then initializes crash reporting
     * with the app id from resources, sets the login nickname as user id when a user is logged in,
     * and uses the qid as channel. Any exception, such as one from the qid lookup, is swallowed so
     * startup continues without crash reporting.
     */
    private static void initBugly(Application context) {

        try {
            String qid = QidManager.getDeviceQid(context);
            // 获取当前包名
            Context application = context.getApplicationContext();
            String packageName = application.getPackageName();
            // 获取当前进程名
            String processName = ObjectUtils.getProcessName(android.os.Process.myPid());
            CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(application);
            strategy.setUploadProcess(processName == null || processName.equals(packageName));

            CrashReport.initCrashReport(context, context.getString(R.string.bugly_appid), false);
            CrashReport.setAppVersion(context, "1.0.2");

            if (AccountManager.getInstance(application).isLogin()) {
                CrashReport.setUserId(AccountManager.getInstance(application).getNickname());
            }

            CrashReport.setAppChannel(context, qid);


        } catch (Exception e) {
        }
    }

    /**
     * Main-process-only registrations: the activity/fragment helper, the global AppContext values,
     * the network change receiver and the foreground tracker. AppContext is filled here, before
     * SdkInitializer and AppInitializer run.
     */
    private static void initSimpleRegister(Application application) {
        // 初始化 Activity Fragment
        ActivityFragmentHelper.init(application);

        // 框架 Debug
        AppContext.setDebug(true);
        AppContext.setApplication(application);
        AppContext.setContext(application.getApplicationContext());

        // 注册网络状态变化广播
        NetChangeReceiver.register(application);

        ForegroundTracker.register(application);
    }


}

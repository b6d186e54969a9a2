/*
 * Runs the application's startup sequence from one static init(Application) call. It records the
 * first-open flag and sets up the channel id, third-party SDKs, push, login, anti-fraud, remote
 * config and activity tracking on the calling thread. MAC-address prefetch and StartupTask are
 * moved onto a low-priority background thread. It also installs two long-lived listeners: an app
 * state callback that shows WarmSplashActivity when the app returns from background, and a
 * self-removing listener on the installed-app scan. The steps share no fields and act only through
 * the singletons they configure, so the order of calls in init is what sequences them.
 */
package com.renrefen.clean.global;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.shadow.branch.BranchInitializer;
import android.shadow.branch.splash.activity.WarmSplashActivity;

import com.fenvenex.shadow.app.AppStateTracker;
import com.fenvenex.shadow.base.AppStateCallback;
import com.ishumei.smantifraud.SmAntiFraud;
import com.my.sdk.stpush.StPushConfig;
import com.renrefen.baselib.base.activity_fragment.ActivityFragmentHelper;
import com.renrefen.baselib.util.AppInfoUtil;
import com.renrefen.baselib.util.MacAddressUtil;
import com.renrefen.baselib.util.ObjectUtils;
import com.renrefen.business.app.manager.AppManager;
import com.renrefen.business.app.task.StartupTask;
import com.renrefen.business.clicks.QidManager;
import com.renrefen.business.common.prefs.PreferenceStore;
import com.renrefen.clean.R;
import com.renrefen.clean.clean.presenter.ScanInstallAppManager;
import com.renrefen.clean.cleaner.boost.BoostAppProfile;
import com.renrefen.clean.common.network.NetworkRequester;
import com.renrefen.clean.login.ui.LoginStateChecker;
import com.renrefen.clean.main.TopActivityManager;
import com.renrefen.clean.push.PushManager;
import com.renrefen.clean.receiver.NetChangeReceiver;
import com.renrefen.clean.referral.ReferralTracker;
import com.renrefen.megatron.cloudcontrol.CloudControlManager;

import java.util.List;

import net.gaoxin.easttv.thirdplatform.ThirdPlatform;
import net.gaoxin.easttv.thirdplatform.ThirdPlatformConfig;

/**
 * APP 初始化装配器
 */
public class AppInitializer {

    /**
     * Adds a listener that removes itself from ScanInstallAppManager on its first scan-finished
     * event, ignoring the result list.
     */
    private static void registerScanListener() {
        ScanInstallAppManager.getInstance().addListener(new ScanInstallAppManager.ScanFinishListener() {

            @Override
            public void onScanInstallAppFinish(List<BoostAppProfile> result) {

                ScanInstallAppManager.getInstance().removeListener(this);

            }

        });
    }

    /**
     * QidManager.initQid runs before SdkInitializer, whose Shumei setup reads
     * QidManager.getCleanQid() as its channel. startBackgroundInit returns at once, so every call
     * after it runs alongside the MAC prefetch and StartupTask.
     */
    public static void init(Application application) {
        initFirstOpenFlag();

        QidManager.initQid(application.getApplicationContext());

        // 初始化第三方SDK
        SdkInitializer.init(application);

        BranchInitializer.init(application);

        initWarmSplash();

        initNetChangeReceiver(application);

        AppManager.getInstance().init(application);

        startBackgroundInit();

        initPush(application);

        ReferralTracker.fetchReferralData();

        initMainPresenter(application);

        // 初始化第三方登陆
        initThirdPartyLogin(application, false);

        // 初始化反欺诈
        initAntiFraud(application);

        // 从服务端获取配置
        initMegatron();

        initLogin(application);

        registerScanListener();
    }


    /**
     * 初始化第三方登陆
     */
    private static void initThirdPartyLogin(Application application, boolean isDebug) {
        // Reads the QQ and WeChat app ids and the WeChat secret from string resources, and the
        // debug flag comes from the caller, which passes false; ThirdPlatform.init then gets the
        // NetworkRequester singleton.
        ThirdPlatformConfig config = ThirdPlatformConfig.getInstance();
        ((ThirdPlatformConfig) config.setQqAppId(application.getString(R.string.qq_app_id))
                .setWxAppId(application.getString(R.string.wx_app_id))
                .setWxAppSecret(application.getString(R.string.wx_app_secret)))
                .setDebug(isDebug);
        ThirdPlatform.init(config, NetworkRequester.getInstance());
    }

    /**
     * 从后台回到前台时先显示热启动开屏，结束后回到用户离开时的页面
     */
    private static void initWarmSplash() {
        AppStateTracker.addCallback(new AppStateCallback() {
            // wasBackground starts false, so the cold-start foreground event opens no splash; each
            // background event sets it, and the next foreground event launches WarmSplashActivity
            // once and clears it.
            private boolean wasBackground;

            @Override
            public void onAppForeground(Activity activity) {
                // 冷启动第一次来到前台不算
                if (wasBackground) {
                    wasBackground = false;
                    activity.startActivity(new Intent(activity, WarmSplashActivity.class));
                }
            }

            @Override
            public void onAppBackground(Activity activity) {
                wasBackground = true;
            }
        });
    }

    /**
     * 从服务端获取配置
     */
    private static void initMegatron() {
        CloudControlManager.fetchConfig();
    }

    private static void initLogin(Application application) {
        LoginStateChecker.checkLoginState(application, null);
    }


    /**
     * 初始化标记app是否是第一次打开
     */
    private static void initFirstOpenFlag() {
        // The key defaults to true when absent, so only a launch with no stored value reads true;
        // it then writes false, and later launches read false. The same value is passed to
        // AppInfoUtil.setDebug.
        boolean isFirstOpen = PreferenceStore.getBoolean("is_app_first_open", true);
        if (isFirstOpen) {
            PreferenceStore.putBoolean("is_app_first_open", false);
        }
        AppInfoUtil.setDebug(isFirstOpen);
    }

    /**
     * 初始化设备反欺诈
     *
     * @param application 全局{@link android.content.Context}
     */
    private static void initAntiFraud(Application application) {
        // A null application skips setup. This SmAntiFraud.create call comes after the one in
        // SdkInitializer and uses a different organization resource, with the package name as
        // channel instead of the Qid.
        if (ObjectUtils.isNotNull(application)) {
            SmAntiFraud.SmOption option = new SmAntiFraud.SmOption();
            //设置产品组织
            option.setOrganization(application.getString(R.string.sm_anti_fraud));
            // 设置此次初始化的渠道信息
            option.setChannel(application.getPackageName());
            SmAntiFraud.create(application,option);
        }
    }

    private static void startBackgroundInit() {
        // MAC prefetch and StartupTask run one after the other on this thread, and init does not
        // wait for either.
        Thread thread = new Thread() {
            @Override
            public void run() {
                // 预先初始化MAC地址
                MacAddressUtil.prefetchMacAddress();
                StartupTask.execute();
            }
        };

        // 低于主线程的优先级，避免阻塞主线程
        thread.setPriority(Thread.MIN_PRIORITY);
        thread.start();
    }

    private static void initMainPresenter(Application application) {
        TopActivityManager.getInstance().watchActivities(application);
    }

    private static void initNetChangeReceiver(Application application) {
        NetChangeReceiver.register(application.getApplicationContext());
        ActivityFragmentHelper.init(application);
    }

    private static void initPush(Application application) {
        // A null application skips push setup; otherwise push logging is switched off before
        // PushManager is initialised.
        if (ObjectUtils.isNull(application)) {
            return;
        }
        StPushConfig.getInstance().enablePushLog(false);
        PushManager.getInstance().init(application,false);
    }

}

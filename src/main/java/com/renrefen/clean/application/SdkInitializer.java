/*
 * Sets up third-party SDKs for the main process in a fixed order. First come the toast hook and
 * HTTP source, then the common SDK and its logger, then the TelleLix tracker, whose common
 * parameters are read from XmCommonParams. Album count reporting, host configuration and branch
 * setup follow. Only init is public, and the helpers keep no state of their own.
 */
package com.renrefen.clean.application;

import android.app.Application;
import android.content.Context;
import android.shadow.branch.BranchInitializer;
import android.view.View;

import com.renrefen.baselib.http.HttpClientManager;
import com.renrefen.baselib.toast.ToastServiceHook;
import com.renrefen.baselib.util.AppInfoUtil;
import com.renrefen.clean.R;
import com.renrefen.clean.config.AccountInfoAdapter;
import com.renrefen.clean.config.HostConfig;
import com.renrefen.clean.report.pio.ActiveEventReporter;
import com.renrefen.clean.report.pio.click.ClickReporter;
import com.renrefen.clean.util.AlbumCounter;
import com.tellelix.tracker.ActiveReportProxy;
import com.tellelix.tracker.TelleLix;
import com.tellelix.tracker.busparam.ICommonParamProxy;
import com.xm.xmcommon.CommonConfig;
import com.xm.xmcommon.XmCommonParams;
import com.xm.xmcommon.XmCommonSdk;
import com.xm.xmlog.XmLog;

import java.util.HashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class SdkInitializer {

    /**
     * 初始化SDK
     *
     * @param application
     */
    public static void init(Application application) {
        ToastServiceHook.hookToastService();

        HttpClientManager.getInstance().setSource("XMSDK");

        // XmCommonSdk is initialized before TelleLix because TelleLix's common params are read
        // from XmCommonParams.
        initXmSdk(application);

        initTelleLix(application);

        AlbumCounter.reportAlbumCount();

        /**
         * host
         */
        HostConfig.init(application.getApplicationContext(), false);

        BranchInitializer.init(application);


    }

    /**
     * 初始化PrefaceIO
     *
     * @param application
     */
    private static void initTelleLix(Application application) {
        // Each call to this proxy reads the current XmCommonParams map and adds apptypeid to that
        // same map object. The cast throws ClassCastException if getParamMap returns any map type
        // other than HashMap.
        TelleLix.getInstance().setCommonParams(new ICommonParamProxy() {
            @Override
            public Map<String, String> getCommonParams() {
                HashMap<String, String> commonParams = (HashMap<String, String>) XmCommonParams.getParamMap();
                commonParams.put("apptypeid", "YOUR_APP_TYPE_ID");
                return commonParams;

            }
        });
        TelleLix.getInstance()
                .setDebugMode(true)
                .init(application, "YOUR_APP_TYPE_ID", false);

        // Forwards click events from ActiveEventReporter into the tracker, with x moved from third
        // place to after maskReflectionKey in the argument order.
        ActiveEventReporter.setClickReporter(new ClickReporter() {
            @Override
            public void report(@NotNull String action, @NotNull String targetName, int x, @NotNull String desc, @NotNull String maskReflectionKey, @Nullable View targetView) {
                ActiveReportProxy.reportView(action, targetName, desc, maskReflectionKey, x, targetView);
            }
        });

        // Switched on last, once common params, init and the click reporter are all in place.
        TelleLix.getInstance().setSDKOff(false);
    }

    /**
     * Builds the common SDK config from string resources and the build channel, with debug off and
     * online mode on, then initializes XmLog with the same application.
     */
    private static void initXmSdk(Application application) {
        Context context = application.getApplicationContext();
        CommonConfig config = new CommonConfig.Builder()
                .setAppTypeId(context.getString(R.string.app_type_id))
                .setChannel(AppInfoUtil.getChannel(context))
                .setDebug(false)
                .setOnline(true)
                .setSmAntiFraud(context.getString(R.string.sm_anti_fraud))
                .setAccountInfoProvider(new AccountInfoAdapter())
                .build();
        XmCommonSdk.getInstance().init(application, config);
        XmLog.getInstance().init(application);
    }
}

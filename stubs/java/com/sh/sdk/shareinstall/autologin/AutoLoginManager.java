package com.sh.sdk.shareinstall.autologin;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import cn.com.chinatelecom.account.sdk.AuthViewConfig;

import com.sh.sdk.shareinstall.autologin.bean.CmccAuthThemeConfigModel;
import com.sh.sdk.shareinstall.autologin.bean.UnicomAuthThemeConfigModel;
import com.sh.sdk.shareinstall.autologin.listener.AvoidPwdLoginInitListener;
import com.sh.sdk.shareinstall.autologin.listener.AvoidPwdLoginListener;
import com.sh.sdk.shareinstall.autologin.listener.AvoidPwdLoginStatusCallBack;

import java.util.Arrays;
import java.util.List;
import java.util.UUID;

/**
 * Stand-in for the ShareInstall one-tap login SDK (the operators' number authentication, a sign-in
 * service that no registry serves). It works from this device's SIM: the operator comes from the
 * SIM's MCC+MNC (China Mobile "1", China Unicom "2", China Telecom "3"; any other SIM, or none, is
 * "-1" and has no one-tap login). Init needs the app key of the manifest's com.shareinstall.APP_KEY
 * meta-data; the number pre-fetch succeeds for a supported SIM. A login, which on a phone the user
 * confirms on the operator's page, is accepted plainly: it hands back a fresh token and the SIM's
 * number in the operator's opaque form (one per SIM, kept in this service's preferences). No
 * operator page is shown here, so closing it has nothing to close. Answers arrive later on the main
 * thread.
 */
public final class AutoLoginManager {

    private static final List<String> CMCC = Arrays.asList("46000", "46002", "46004", "46007", "46008");
    private static final List<String> UNICOM = Arrays.asList("46001", "46006", "46009");
    private static final List<String> TELECOM = Arrays.asList("46003", "46005", "46011");

    private static final AutoLoginManager INSTANCE = new AutoLoginManager();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private Context context;
    private boolean initSuccess;
    private boolean preGetNumberSuccess;

    private AutoLoginManager() {
    }

    public static AutoLoginManager getInstance() {
        return INSTANCE;
    }

    public void initAvoidPwd(Context context, CmccAuthThemeConfigModel cmccTheme, AuthViewConfig telecomTheme,
                             UnicomAuthThemeConfigModel unicomTheme, final AvoidPwdLoginInitListener listener) {
        this.context = context.getApplicationContext();
        String appKey = null;
        try {
            ApplicationInfo info = this.context.getPackageManager()
                    .getApplicationInfo(this.context.getPackageName(), PackageManager.GET_META_DATA);
            appKey = info.metaData == null ? null : info.metaData.getString("com.shareinstall.APP_KEY");
        } catch (PackageManager.NameNotFoundException e) {
            appKey = null;
        }
        initSuccess = !TextUtils.isEmpty(appKey) && cmccTheme != null && telecomTheme != null && unicomTheme != null;
        post(new Runnable() {
            @Override
            public void run() {
                if (initSuccess) {
                    listener.onInitSuccess();
                } else {
                    listener.onInitError("-2");
                }
            }
        });
    }

    public void preAvoidPwdLogin(final AvoidPwdLoginStatusCallBack callBack) {
        preGetNumberSuccess = initSuccess && !"-1".equals(operatorType());
        if (callBack != null) {
            post(new Runnable() {
                @Override
                public void run() {
                    getAvoidPwdLoginStatus(callBack);
                }
            });
        }
    }

    public boolean isPreGetNumberSuccess() {
        return preGetNumberSuccess;
    }

    public void getAvoidPwdLoginStatus(AvoidPwdLoginStatusCallBack callBack) {
        callBack.callBack(initSuccess, preGetNumberSuccess, operatorType());
    }

    public void doAvoidPwdLogin(Activity activity, final AvoidPwdLoginListener listener) {
        final String operatorType = operatorType();
        if (!initSuccess || !preGetNumberSuccess) {
            post(new Runnable() {
                @Override
                public void run() {
                    listener.onGetLoginTokenFaild(operatorType, "-3", "no pre-fetched number");
                }
            });
            return;
        }
        SharedPreferences prefs = context.getSharedPreferences("shareinstall_autologin", Context.MODE_PRIVATE);
        String key = "number_" + simOperator();
        String number = prefs.getString(key, null);
        if (number == null) {
            number = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString(key, number).apply();
        }
        final String encryptedPhone = number;
        final String token = UUID.randomUUID().toString().replace("-", "");
        post(new Runnable() {
            @Override
            public void run() {
                listener.onGetLoginTokenSuccess(operatorType, token, encryptedPhone);
            }
        });
    }

    /**
     * Drops the pre-fetched number; the next login needs a new pre-fetch.
     */
    public void cancelPreAvoidPwdLogin() {
        preGetNumberSuccess = false;
    }

    public void closeOperatorActivity() {
        // no operator page is shown by this stand-in
    }

    private String simOperator() {
        if (context == null) {
            return "";
        }
        TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String operator = telephony == null ? null : telephony.getSimOperator();
        return operator == null ? "" : operator;
    }

    private String operatorType() {
        String operator = simOperator();
        if (CMCC.contains(operator)) {
            return "1";
        }
        if (UNICOM.contains(operator)) {
            return "2";
        }
        return TELECOM.contains(operator) ? "3" : "-1";
    }

    private void post(Runnable runnable) {
        mainHandler.post(runnable);
    }
}

/*
 * Runs the launch screen. It fires some global setup calls, then closes at once if MainActivity is
 * already on the activity stack, and otherwise shows the view built by SplashPresenter. Startup
 * then follows a fixed chain: the privacy dialog and phone permissions through PermissionHelper,
 * XmCommonManager init, a location request made at most once a day, and finally continueStartup,
 * which starts the splash. Permission outcomes come back through onRequestPermissionsResult and
 * onActivityResult, which rejoin that chain by request code. When the presenter calls
 * onSplashFinish, MainActivity is opened after a short delay and this screen finishes with a
 * fade-out.
 */
package com.renrefen.clean.startup;

import android.content.Intent;
import android.os.Bundle;
import android.shadow.branch.splash.presenter.SplashPresenter;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.format.DateUtils;
import android.view.View;

import com.renrefen.baselib.base.activity_fragment.BaseActivity;
import com.renrefen.baselib.manager.ActivityStack;
import com.renrefen.baselib.permission.PermissionUtils;
import com.renrefen.baselib.util.ObjectUtils;
import com.renrefen.baselib.util.ThreadHelper;
import com.renrefen.business.common.prefs.PreferenceStore;
import com.renrefen.clean.R;
import com.renrefen.clean.common.navigation.ActivityNavigator;
import com.renrefen.clean.global.AppBlackListKt;
import com.renrefen.clean.global.OpenAdConfigLoader;
import com.renrefen.clean.main.view.MainActivity;
import com.renrefen.clean.referral.ShareInstallHelper;
import com.renrefen.clean.report.pio.ActiveEvent;
import com.renrefen.clean.report.pio.ActiveEventReporter;
import com.renrefen.clean.startup.permission.PermissionHelper;
import com.renrefen.clean.util.StateFlag;
import com.xm.xmcommon.XmCommonManager;

public class WelcomeActivity extends BaseActivity implements SplashPresenter.SplashView {

  /**
   * Set only in initSplashView, so it stays null when initView returns early because MainActivity
   * already exists; the lifecycle overrides check for null for that reason.
   */
  private SplashPresenter splashHelper;

  @Override
  protected int getLayoutId() {
    // No layout resource is given here; the content view is set in initSplashView from the
    // presenter's view instead.
    return 0;
  }

  @Override protected void initData(Bundle bundle) {
  }

  @Override protected void initView(Bundle from) {
    OpenAdConfigLoader.INSTANCE.loadOpenAdConfig();

    AppBlackListKt.uploadAppBlackList();

    ActivityNavigator.openFloatBall(this);
    Intent intent = getIntent();
    // A "wake_up_type" extra sets StateFlag to true; onRequestPermissionsResult sets it back to
    // false once a phone-state permission result arrives with code 1000.
    if (!ObjectUtils.isNull(intent) && intent.hasExtra("wake_up_type")) {
      StateFlag.setFlag(true);
    }
    // the main screen is already running, so this launch is not needed
    if (ActivityStack.hasActivity(MainActivity.class.getCanonicalName())) {
      // Finishing and removing this activity from ActivityStack before returning means no splash
      // view, report or permission flow runs for this launch.
      finish();
      ActivityStack.removeActivity(this);
      return;
    }

    initSplashView();

    // The report uses the decor view after setContentView has installed the splash view.
    ActiveEventReporter.report(ActiveEvent.SPLASH_SHOW, getWindow().getDecorView());

    // XmCommonManager is only initialised after the privacy dialog is accepted and phone
    // permissions are granted, or found already granted.
    PermissionHelper.checkPrivacyAndPermissions(this,
            new PermissionHelper.PermissionCallback() {
              @Override
              public void onGranted() {
                XmCommonManager.getInstance().init(WelcomeActivity.this);
                // The location check runs only after XmCommonManager is initialised, so the splash
                // cannot start before that init on this path.
                checkLocationPermission();
              }
            });
  }


  @Override protected void initListener() {

  }

  @Override public boolean isTransitionEnabled() {
    return false;
  }

  private void startSplash() {
    splashHelper.start();
  }

  private void checkLocationPermission() {
    // location permissions are requested at most once a day
    long lastRequest = PreferenceStore.getLong("requestLocationPermission", 0L);
    // The stored time defaults to 0, so on the first run the difference is at least a day and the
    // request goes ahead; if the last request was three hours ago, this skips straight to
    // continueStartup.
    if (System.currentTimeMillis() - lastRequest >= DateUtils.DAY_IN_MILLIS) {
      // The time is saved before asking, so a denied or dismissed request still waits a full day
      // before it is asked again.
      PreferenceStore.putLong("requestLocationPermission", System.currentTimeMillis());
      // This callback runs only when nothing is missing; otherwise the answer arrives in
      // onRequestPermissionsResult with code 1002, which continues either way.
      PermissionHelper.requestLocationPermissions(this, new PermissionHelper.PermissionCallback() {
        @Override
        public void onGranted() {
          continueStartup();
        }
      });
    } else {
      continueStartup();
    }
  }

  private void continueStartup(){
    startSplash();
    PermissionHelper.hasAllPhonePermissions(this);
  }

  private void launchMainDelayed() {
    // The check runs 10 ms later and first tests isActivityDestroyed, because the activity may
    // have been destroyed in the meantime.
    ThreadHelper.getMainHandler().postDelayed(new Runnable() {
      @Override public void run() {
        if (isActivityDestroyed()) {
          return;
        }
        Intent intent = new Intent(WelcomeActivity.this, MainActivity.class);
        startActivity(intent);

        finish();
      }
    }, 10);
  }

  private void initSplashView() {
    splashHelper = new SplashPresenter(this, this, 0);
    View splashView = splashHelper.getView();
    splashView.setFitsSystemWindows(true);

    setContentView(splashView);

    ShareInstallHelper.checkShareInstall();
  }

  @Override
  public void finish() {
    super.finish();
    // Passing 0 for the enter animation and a fade-out for the exit applies to every finish,
    // including the early exit in initView.
    overridePendingTransition(0, R.anim.ip_fade_out);
  }

  @Override
  protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    XmCommonManager.getInstance().onCreate(savedInstanceState);
  }

  @Override
  protected void onPause() {
    super.onPause();
    if (splashHelper != null) {
      splashHelper.onPause();
    }
  }

  @Override
  protected void onResume() {
    super.onResume();
    if (splashHelper != null) {
      splashHelper.onResume();
    }
  }

  @Override
  protected void onDestroy() {
    if (splashHelper != null) {
      // The presenter is released before the base class tears the activity down.
      splashHelper.onDestroy();
    }
    super.onDestroy();
  }

  @Override public void onRequestPermissionsResult(int requestCode,
                                                   @NonNull String[] permissions,
                                                   @NonNull int[] grantResults) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    // 1000: phone and storage permissions, 1002: location permissions
    if (requestCode == 1000) {
      if (permissions.length > 0) {
        // Finds READ_PHONE_STATE among the requested permissions and clears StateFlag; the loop
        // stops at the first match.
        for (int i = 0; i < permissions.length; i++) {
          if("android.permission.READ_PHONE_STATE".equals(permissions[i])) {
            int grantResult = grantResults[i];
            StateFlag.setFlag(false);
            break;
          }
        }
      }

      // Any denied entry shows the explanation dialog, which either asks again with 1000 or opens
      // settings with 1001, so startup loops here until every permission is granted.
      if (!PermissionUtils.isGranted(grantResults)) {
        PermissionHelper.showPhonePermissionDialog(this);
      } else {
        XmCommonManager.getInstance().init(this);
        checkLocationPermission();
      }
    } else if(requestCode == 1002) {
      // Startup continues whether or not the location permissions were granted.
      continueStartup();
    }
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // 1001: back from the app settings that the phone permission dialog opened
    if (requestCode == 1001) {
      // Back from settings, the permissions are checked again, and startup goes on only if nothing
      // is still missing.
      if (PermissionHelper.hasAllPhonePermissions(this)) {
        XmCommonManager.getInstance().init(this);
        checkLocationPermission();
      } else {
        PermissionHelper.showPhonePermissionDialog(this);
      }
    }
  }

  @Override
  public void onSplashFinish() {
    // The splash is done, so the main screen is scheduled.
    launchMainDelayed();
  }

  @Override
  public void onSplashShow() {

  }
}

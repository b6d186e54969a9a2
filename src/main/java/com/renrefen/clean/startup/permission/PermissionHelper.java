/*
 * Static helpers drive the permission steps of startup: the privacy dialog until it is accepted,
 * then phone and storage permissions, then location permissions. Each request either calls the
 * callback at once when nothing is missing or hands off to the system prompt with request code
 * 1000 or 1002, or to the app settings with 1001. The host activity must route those results back
 * itself, because the callback is not called on those paths. Privacy acceptance is stored in
 * PreferenceStore under one boolean key.
 */
package com.renrefen.clean.startup.permission;

import android.app.Activity;
import android.support.v4.app.ActivityCompat;

import com.renrefen.baselib.permission.PermissionUtils;
import com.renrefen.baselib.toast.ToastUtils;
import com.renrefen.baselib.util.ThreadHelper;
import com.renrefen.business.common.prefs.PreferenceStore;
import com.renrefen.clean.R;
import com.renrefen.clean.widget.dialog.PermissionTipDialog;
import com.renrefen.clean.widget.dialog.PrivacyPolicyDialog;

import java.util.List;

public class PermissionHelper {

  /**
   * Called only on the path where nothing is missing; after a system request, the caller must
   * continue from its own result handlers.
   */
  public interface PermissionCallback {
    void onGranted();
  }

  public static void requestLocationPermissions(Activity activity, PermissionCallback callback) {
    List<String> missingPermissions =
            PermissionUtils.getMissingLocationPermissions(activity);
    // A null or empty list means every location permission is already held.
    if (missingPermissions != null && !missingPermissions.isEmpty()) {
      String[] permissions = new String[missingPermissions.size()];
      missingPermissions.toArray(permissions);
      ActivityCompat.requestPermissions(activity,
              permissions,
              1002);
    } else {
      // This call has no null check, so callers must pass a callback.
      callback.onGranted();
    }
  }

  public static boolean hasAllPhonePermissions(Activity activity) {
    List<String> missingPermissions =
            PermissionUtils.getMissingPhoneStoragePermissions(activity);
    return (missingPermissions == null || missingPermissions.isEmpty());
  }

  /**
   * Explains the missing phone and storage permissions, then asks for them again
   * or opens the app settings when the system will not ask anymore.
   */
  public static void showPhonePermissionDialog(Activity activity) {
    // Returning here means no dialog is built for an activity that is already destroyed.
    if (activity.isDestroyed()) {
      return;
    }

    final PermissionTipDialog permDialog = new PermissionTipDialog(activity, R.style.WeslyDialog);
    permDialog.setOnConfirmListener(new PermissionTipDialog.OnConfirmListener() {
      @Override
      public void onConfirm() {
        permDialog.dismiss();
        List<String> missingPermissions =
                PermissionUtils.getMissingPhoneStoragePermissions(activity);
        // If nothing is missing by the time the user confirms, the dialog just closes and no
        // request or callback follows.
        if (missingPermissions != null && !missingPermissions.isEmpty()) {
          if (PermissionUtils.shouldShowRationale(activity, missingPermissions)) {
            String[] permissions = new String[missingPermissions.size()];
            missingPermissions.toArray(permissions);
            ActivityCompat.requestPermissions(activity,
                    permissions,
                    1000);
          } else {
            // When PermissionUtils.shouldShowRationale is false, the settings screen opens
            // instead, and its result comes back under code 1001.
            PermissionUtils.openAppSettings(activity,
                    1001);
          }
        }
      }
    });

    // A failed show is printed instead of being thrown to the caller.
    try{
      permDialog.show();
    } catch (Exception e){
      e.printStackTrace();
    }
  }

  /**
   * Shows the privacy policy first if it has not been accepted yet,
   * otherwise requests the phone and storage permissions directly.
   */
  public static void checkPrivacyAndPermissions(Activity activity, PermissionCallback callback) {
    // The default is true, so a fresh install shows the privacy dialog; onAgree stores false, so
    // later launches go straight to the permission request.
    boolean newSchemeVersionChecked1 = PreferenceStore.getBoolean("key_show_bdd_privacy_policy", true);
    if (newSchemeVersionChecked1) {
      showPrivacyDialog(activity, callback);
    } else {
      requestPhonePermissions(activity, callback);
    }
  }

  private static void requestPhonePermissions(Activity activity, PermissionCallback callback) {
    List<String> missingPermissions =
            PermissionUtils.getMissingPhoneStoragePermissions(activity);
    if (missingPermissions != null && !missingPermissions.isEmpty()) {
      String[] permissions = new String[missingPermissions.size()];
      missingPermissions.toArray(permissions);
      ActivityCompat.requestPermissions(activity,
              permissions,
              1000);
    } else {
      // The callback may be null on this path.
      if (callback != null) {
        callback.onGranted();
      }
    }
  }

  private static void showPrivacyDialog(Activity activity, PermissionCallback callback) {
    PrivacyPolicyDialog privacyDialog = new PrivacyPolicyDialog(activity, R.style.WeslyDialog);
    privacyDialog.setOnPrivacyListener(new PrivacyPolicyDialog.OnPrivacyListener() {
      @Override
      public void onAgree() {
        privacyDialog.dismiss();
        PreferenceStore.putBoolean("key_show_bdd_privacy_policy", false);

        requestPhonePermissions(activity, callback);
      }

      @Override
      public void onDisagree() {
        // Here nothing calls dismiss or the callback, so startup does not move past the privacy
        // step until the user agrees.
        ToastUtils.showShortRes(R.string.disagree_des);
      }
    });

    // The dialog is shown 300 ms later on the main thread, and a failed show is printed rather
    // than thrown.
    ThreadHelper.getMainHandler().postDelayed(new Runnable() {
      @Override
      public void run() {
          try {
              privacyDialog.show();
          } catch (Exception e) {
              e.printStackTrace();
          }
      }
    }, 300);
  }
}

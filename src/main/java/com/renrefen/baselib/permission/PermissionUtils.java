/*
 * Static helpers for runtime permissions: checking whether permissions are held, whether any
 * denied one should show a rationale, whether a grant-result array is fully granted, opening the
 * app's system settings page, and listing which phone, storage or location permissions are still
 * missing. Before Android M, where permissions are granted at install, hasPermissions returns true
 * and the missing-permission lists return null instead of an empty list.
 */
package com.renrefen.baselib.permission;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Size;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

public class PermissionUtils {

    //-------------------------- 判断权限是否允许 start --------------------

    /**
     * 判断权限是否允许
     * @param context        上下文
     * @param permissions    所有权限
     * @return true 所有权限都被允许，false 还有权限没有被允许
     */
    public static boolean hasPermissions(@NonNull Context context, @NonNull @Size(min = 1) String... permissions) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        // Stops at the first permission not granted; an empty array returns true.
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission)
                    != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * Check given permissions should show rationale.
     */
    public static boolean shouldShowRationale(Activity context, List<String> deniedPermissions) {
        // True as soon as one permission needs a rationale; an empty list gives false.
        for (String permission : deniedPermissions) {
            boolean rationale = ActivityCompat.shouldShowRequestPermissionRationale(context, permission);
            if (rationale) {
                return true;
            }
        }
        return false;
    }

    /**
     * 所有权限是否允许
     *
     * @param grantResults 授权结果
     * @return true 所有权限都允许，false 权限没被允许
     */
    public static boolean isGranted(int[] grantResults) {
        // An empty array, which Android delivers when a request is interrupted, counts as not
        // granted.
        if (grantResults.length > 0) {
            for (int grantResult : grantResults) {
                if (grantResult != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
            return true;
        } else {
            return false;
        }
    }

    //-------------------------- 判断权限是否允许 end --------------------

    /**
     * 打开应用详情设置页
     */
    public static void openAppSettings(Activity activity, int requestCode) {
        try {
            // The "package" URI with this app's package name points the details screen at this
            // app; the outcome comes back to onActivityResult with requestCode, and an error such
            // as no matching settings screen is only printed.
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            Uri uri = Uri.fromParts("package", activity.getPackageName(), null);
            intent.setData(uri);
            activity.startActivityForResult(intent, requestCode);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //-------------------------- 检查App获取的权限 start ---------------------

    public static List<String> getMissingPhoneStoragePermissions(Context c) {
        // Callers must read null as "before M, nothing to request", not as an error.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return null;
        }

        List<String> permissions = new ArrayList<>();
        String[] p = new String[]{
                Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE
        };

        // Results keep the array order; for example, with only READ_PHONE_STATE granted, the list
        // is WRITE_EXTERNAL_STORAGE, READ_EXTERNAL_STORAGE.
        for (String s : p) {
            int hasStoragePermission = ContextCompat.checkSelfPermission(c, s);
            if (hasStoragePermission != PackageManager.PERMISSION_GRANTED) {
                permissions.add(s);
            }
        }

        return permissions;
    }

    public static List<String> getMissingLocationPermissions(Context c) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return null;
        }

        List<String> permissions = new ArrayList<>();
        String[] p = new String[]{
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION
        };
        // Same check as above for fine and coarse location; an empty list means both are granted.
        for (String s : p) {
            int has = ContextCompat.checkSelfPermission(c, s);
            if (has != PackageManager.PERMISSION_GRANTED) {
                permissions.add(s);
            }
        }

        return permissions;
    }

    //-------------------------- 检查App获取的权限 end -----------------------------
}

/*
 * Singleton that requests runtime permissions for a BaseActivity: it collects the permissions not
 * yet granted, stores the callback on the activity and asks the system for them under one fixed
 * request code. The activity's onRequestPermissionsResult later passes the grant results to
 * onPermissionResult, which calls onGranted only if every result is granted. When nothing is
 * missing, or before Android M, onGranted runs at once.
 */
package com.renrefen.baselib.permission;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import com.renrefen.baselib.base.activity_fragment.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class PermissionManager {


    private static PermissionManager instance;

    /**
     * 权限请求
     */
    private static final int PERMISSION_REQUEST_CODE = 9999;

    private PermissionManager() {
    }

    public static PermissionManager getInstance() {
        if (instance == null) {
            synchronized (PermissionManager.class) {
                if (instance == null) {
                    instance = new PermissionManager();
                }
            }
        }
        return instance;
    }

    /**
     * 请求一组权限，请注意：这一组权限要么全部同意，要么全部拒绝
     *
     * @param permissions 权限集合
     * @param callback    回调
     */
    public void requestPermissions(Activity activity, String[] permissions, PermissionCallback callback) {
        List<String[]> list = new ArrayList<>();
        list.add(permissions);
        requestPermissionsInternal(activity, list, PERMISSION_REQUEST_CODE, callback);
    }


    /**
     * 依次请求权限.
     *
     * @param permissionsList 将权限放到一个大集合，一个集合是一组权限，这一组权限要么全部同意，要么全部拒绝
     * @param callback        回调
     */
    private void requestPermissionsInternal(Activity activity, List<String[]> permissionsList, final int code, PermissionCallback callback) {
        // Any other activity returns without calling the callback, since only a BaseActivity can
        // hold the callback until the result arrives.
        if (!(activity instanceof BaseActivity)) {
            return;
        }

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            if (callback != null) {
                callback.onGranted();
            }
            return;
        }

        List<String> requestData = new ArrayList<>();
        // All groups are merged, and only ungranted entries are requested; for example, with
        // CAMERA granted and a location permission not granted, only the location permission is
        // asked for, and the result covers only it.
        for (String[] permissions : permissionsList) {
            for (String s : permissions) {
                if (ContextCompat.checkSelfPermission(activity, s) != PackageManager.PERMISSION_GRANTED) {
                    requestData.add(s);
                }
            }
        }

        int size = requestData.size();
        if (size > 0) {
            ((BaseActivity)activity).setPermissionCallback(callback);
            String[] s = new String[size];
            requestData.toArray(s);
            ActivityCompat.requestPermissions(activity, s, code);
        } else {
            if (callback != null) {
                callback.onGranted();
            }
        }
    }

    /**
     * callback must not be null; BaseActivity checks this before calling. An empty result array
     * counts as denied through isGranted.
     */
    public void onPermissionResult(int[] grantResults, PermissionCallback callback) {
        if (PermissionUtils.isGranted(grantResults)) {
            callback.onGranted();
        } else {
            callback.onDenied();
        }
    }
}

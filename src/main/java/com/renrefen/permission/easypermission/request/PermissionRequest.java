package com.renrefen.permission.easypermission.request;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.app.NotificationManagerCompat;

import com.renrefen.permission.easypermission.Action;
import com.renrefen.permission.easypermission.EasyPermission;
import com.renrefen.permission.easypermission.source.PermissionSource;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 一次权限请求：start 时已有权限直接回调 onGranted，否则经 {@link PermissionActivity} 询问用户（或打开设置页），
 * 回来后再检查一次，全部允许回调 onGranted，否则以未允许的权限回调 onDenied
 */
public class PermissionRequest {

    public static final class Group {
        public static final String[] STORAGE = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    }

    public static final class PermissionGroup {
        /**
         * 日历读写
         */
        public static final String[] DEFAULT = {Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR};
    }

    static final int RUNTIME = 0;
    static final int OVERLAY = 1;
    static final int NOTIFICATION = 2;

    private final PermissionSource source;
    private final int type;
    private final String[] permissions;
    private Action<List<String>> granted;
    private Action<List<String>> denied;

    PermissionRequest(PermissionSource source, int type, String... permissions) {
        this.source = source;
        this.type = type;
        this.permissions = permissions == null ? new String[0] : permissions;
    }

    /**
     * 运行时权限
     */
    public static PermissionRequester runtime(final PermissionSource source) {
        return new PermissionRequester() {
            @Override
            public PermissionRequest permission(String... permissions) {
                return new PermissionRequest(source, RUNTIME, permissions);
            }
        };
    }

    /**
     * 悬浮窗权限
     */
    public static PermissionRequest overlay(PermissionSource source) {
        return new PermissionRequest(source, OVERLAY);
    }

    /**
     * 通知权限
     */
    public static PermissionRequester notification(final PermissionSource source) {
        return new PermissionRequester() {
            @Override
            public PermissionRequest permission(String... permissions) {
                return new PermissionRequest(source, NOTIFICATION);
            }
        };
    }

    public PermissionRequest onGranted(Action<List<String>> granted) {
        this.granted = granted;
        return this;
    }

    public PermissionRequest onDenied(Action<List<String>> denied) {
        this.denied = denied;
        return this;
    }

    public void start() {
        if (getDenied().isEmpty()) {
            dispatch();
            return;
        }
        PermissionActivity.start(source, type, permissions, new PermissionActivity.Listener() {
            @Override
            public void onResult() {
                dispatch();
            }
        });
    }

    private void dispatch() {
        List<String> deniedList = getDenied();
        if (deniedList.isEmpty()) {
            if (granted != null) {
                granted.onAction(Arrays.asList(permissions));
            }
        } else if (denied != null) {
            denied.onAction(deniedList);
        }
    }

    /**
     * 还没有得到的权限；悬浮窗与通知没有权限名，未开启时以设置页的 action 表示
     */
    private List<String> getDenied() {
        Context context = source.getContext();
        List<String> deniedList = new ArrayList<>();
        if (type == OVERLAY) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(context)) {
                deniedList.add(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
            }
        } else if (type == NOTIFICATION) {
            if (!NotificationManagerCompat.from(context).areNotificationsEnabled()) {
                deniedList.add(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
            }
        } else {
            for (String permission : permissions) {
                if (!EasyPermission.hasPermissions(context, permission)) {
                    deniedList.add(permission);
                }
            }
        }
        return deniedList;
    }

    /**
     * 悬浮窗与通知的设置页
     */
    static Intent settingsIntent(Context context, int type) {
        if (type == OVERLAY) {
            return new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + context.getPackageName()));
        }
        Intent intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
        intent.putExtra(Settings.EXTRA_APP_PACKAGE, context.getPackageName());
        return intent;
    }
}

package com.renrefen.permission.easypermission;

import android.app.Activity;
import android.content.Context;

import com.renrefen.baselib.permission.PermissionUtils;
import com.renrefen.permission.easypermission.request.PermissionRequest;
import com.renrefen.permission.easypermission.request.PermissionRequester;
import com.renrefen.permission.easypermission.source.ActivitySource;
import com.renrefen.permission.easypermission.source.ContextSource;
import com.renrefen.permission.easypermission.source.PermissionSource;

/**
 * 权限请求入口：EasyPermission.with(context).runtime().permission(...).onGranted(...).onDenied(...).start()
 */
public class EasyPermission {

    private final PermissionSource source;

    private EasyPermission(PermissionSource source) {
        this.source = source;
    }

    public static EasyPermission with(Context context) {
        return new EasyPermission(sourceOf(context));
    }

    private static PermissionSource sourceOf(Context context) {
        return context instanceof Activity ? new ActivitySource((Activity) context) : new ContextSource(context);
    }

    public static boolean hasPermissions(Context context, String... permissions) {
        return PermissionUtils.hasPermissions(context, permissions);
    }

    /**
     * 有权限未允许，且系统不再弹出请求（用户选了不再询问），只能去设置页打开
     */
    public static boolean isPermanentlyDenied(Context context, String... permissions) {
        PermissionSource source = sourceOf(context);
        for (String permission : permissions) {
            if (!hasPermissions(context, permission) && !source.shouldShowRequestPermissionRationale(permission)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 运行时权限
     */
    public PermissionRequester runtime() {
        return PermissionRequest.runtime(source);
    }

    public PermissionRequester request() {
        return runtime();
    }

    /**
     * 悬浮窗权限
     */
    public PermissionRequest overlay() {
        return PermissionRequest.overlay(source);
    }

    /**
     * 通知权限，permission() 不带参数
     */
    public PermissionRequester notification() {
        return PermissionRequest.notification(source);
    }
}

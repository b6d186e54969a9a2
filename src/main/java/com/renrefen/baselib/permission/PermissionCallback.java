package com.renrefen.baselib.permission;

/**
 * 权限申请回调
 */
public interface PermissionCallback {

    /**
     * 这里是指一组权限同意
     */
    void onGranted();

    /**
     * 这里是指一组权限拒绝
     */
    void onDenied();
}

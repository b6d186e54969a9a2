package com.renrefen.permission.easypermission;

/**
 * 权限请求结果的回调
 */
public interface Action<T> {

    void onAction(T data);
}

package com.renrefen.permission.easypermission.source;

import android.content.Context;
import android.content.Intent;

/**
 * 发起权限请求的一方：Activity 或普通 Context
 */
public abstract class PermissionSource {

    public abstract Context getContext();

    public abstract void startActivity(Intent intent);

    public abstract void startActivityForResult(Intent intent, int requestCode);

    public abstract boolean shouldShowRequestPermissionRationale(String permission);
}

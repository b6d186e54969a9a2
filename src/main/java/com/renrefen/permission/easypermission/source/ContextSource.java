/*
 * Adapts a plain Context to PermissionSource. It can launch activities but cannot receive their
 * results. It reaches the rationale check by reflection on the package manager.
 */
package com.renrefen.permission.easypermission.source;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;

import java.lang.reflect.Method;

public class ContextSource extends PermissionSource {

    private Context context;

    public ContextSource(Context context) {
        this.context = context;
    }

    @Override
    public Context getContext() {
        return context;
    }

    @Override
    public void startActivity(Intent intent) {
        // Starting an activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK, or the
        // platform throws.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        // A plain Context cannot deliver activity results, so flows that need a result must use an
        // Activity-based source.
        throw new UnsupportedOperationException("Unsupported operation.");
    }

    @Override
    public boolean shouldShowRequestPermissionRationale(String permission) {
        if (Build.VERSION.SDK_INT < 23) {
            return false;
        }
        PackageManager packageManager = context.getPackageManager();
        Class<? extends PackageManager> packageManagerClass = packageManager.getClass();
        // Any failure here gives false: the method missing on this package manager class, access
        // denied, or the invoke throwing.
        try {
            Method method = packageManagerClass.getMethod("shouldShowRequestPermissionRationale", String.class);
            if (!method.isAccessible()) {
                method.setAccessible(true);
            }
            Object result = method.invoke(packageManager, permission);
            return (boolean) result;

        } catch (Exception e) {
            return false;
        }
    }
}

package com.renrefen.permission.easypermission.request;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import com.renrefen.permission.easypermission.source.PermissionSource;

/**
 * 透明的中转页：替发起方询问运行时权限或打开设置页，拿到结果后关闭自己并通知请求方。
 * 同一时间只有一个请求在等结果。
 */
public class PermissionActivity extends Activity {

    interface Listener {
        void onResult();
    }

    private static final String KEY_TYPE = "type";
    private static final String KEY_PERMISSIONS = "permissions";

    private static Listener listener;

    static void start(PermissionSource source, int type, String[] permissions, Listener resultListener) {
        listener = resultListener;
        Intent intent = new Intent(source.getContext(), PermissionActivity.class);
        intent.putExtra(KEY_TYPE, type);
        intent.putExtra(KEY_PERMISSIONS, permissions);
        source.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            return;
        }
        int type = getIntent().getIntExtra(KEY_TYPE, PermissionRequest.RUNTIME);
        if (type == PermissionRequest.RUNTIME) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                requestPermissions(getIntent().getStringArrayExtra(KEY_PERMISSIONS), 1);
            } else {
                deliver();
            }
        } else {
            try {
                startActivityForResult(PermissionRequest.settingsIntent(this, type), 2);
            } catch (Exception e) {
                // 没有这个设置页：按当前状态回调
                deliver();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        deliver();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        deliver();
    }

    private void deliver() {
        Listener current = listener;
        listener = null;
        finish();
        if (current != null) {
            current.onResult();
        }
    }
}

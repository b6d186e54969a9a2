package com.renrefen.clean.clean.notification.view;

import android.os.Bundle;
import android.widget.TextView;

import com.renrefen.baselib.base.activity_fragment.BaseActivity;
import com.renrefen.clean.R;
import com.renrefen.clean.clean.ActivityHelper;
import com.renrefen.clean.clean.floatball.FloatPermissionHelper;
import com.tellelix.tracker.TrackMethodHook;

/**
 * 通知栏清理设置：显示是否已开启通知使用权，并打开系统设置页开关
 */
public class NotifySettingActivity extends BaseActivity {

    private TextView stateText;
    private TextView switchButton;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_notify_setting;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        stateText = (TextView) findView(R.id.tv_state);
        switchButton = (TextView) findView(R.id.btn_switch);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        ActivityHelper.bindTopBar(this, getString(R.string.notify_setting_title));
    }

    @Override
    protected void initListener() {
        switchButton.setOnClickListener(v -> {
            TrackMethodHook.onClick(v);
            startActivity(FloatPermissionHelper.notificationListenerSettingsIntent());
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 从系统设置返回时刷新状态
        boolean enabled = FloatPermissionHelper.isNotificationListenerEnabled(this);
        stateText.setText(enabled ? R.string.notify_setting_on : R.string.notify_setting_off);
        switchButton.setText(enabled ? R.string.notify_setting_close : R.string.notify_setting_open);
    }
}

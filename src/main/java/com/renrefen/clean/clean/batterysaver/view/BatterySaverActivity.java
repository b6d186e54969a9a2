package com.renrefen.clean.clean.batterysaver.view;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.renrefen.baselib.base.activity_fragment.BaseActivity;
import com.renrefen.business.common.prefs.PreferenceStore;
import com.renrefen.clean.R;
import com.renrefen.clean.clean.ActivityHelper;
import com.renrefen.clean.clean.presenter.CleaningPresenter;
import com.renrefen.clean.cleaner.CleanHelper;
import com.renrefen.clean.cleaner.boost.BoostAppProfile;
import com.renrefen.clean.cleaner.boost.BoostCallback;
import com.renrefen.clean.common.navigation.ActivityNavigator;
import com.tellelix.tracker.TrackMethodHook;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 一键省电：扫描后台耗电的应用，结束它们后显示省电完成页
 */
public class BatterySaverActivity extends BaseActivity {

    private TextView countText;
    private TextView saveButton;
    private final Set<String> packages = new HashSet<>();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_battery_saver;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        countText = (TextView) findView(R.id.tv_app_count);
        saveButton = (TextView) findView(R.id.btn_save);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        ActivityHelper.bindTopBar(this, getString(R.string.cleaning_save_power));
        countText.setText(R.string.battery_scanning);
        saveButton.setEnabled(false);
        CleanHelper.getInstance().scanRunningApps(BoostAppProfile.class, this::showApps);
    }

    private void showApps(List<BoostAppProfile> apps) {
        if (isInvalid()) return;
        for (BoostAppProfile app : apps) {
            packages.add(app.getPackageName());
        }
        countText.setText(getString(R.string.battery_app_count, packages.size()));
        saveButton.setEnabled(true);
    }

    @Override
    protected void initListener() {
        saveButton.setOnClickListener(this::onSaveClick);
    }

    private void onSaveClick(View v) {
        TrackMethodHook.onClick(v);
        saveButton.setEnabled(false);
        CleanHelper.getInstance().killProcesses(new HashSet<>(packages), new BoostCallback() {
            @Override
            public void onFinished() {
                if (isInvalid()) return;
                PreferenceStore.putLong(CleaningPresenter.TYPE_CLEAN_BATTERY_FLAG, System.currentTimeMillis());
                // 刚省过电，导航会打开省电完成页
                ActivityNavigator.openBatterySaver(BatterySaverActivity.this);
                finish();
            }

            @Override
            public void onAppKilled(String packageName) {
                if (isInvalid()) return;
                packages.remove(packageName);
                countText.setText(getString(R.string.battery_app_count, packages.size()));
            }
        });
    }
}

/*
 * Permission guide for usage access. Tapping the open button sends the user to the system
 * usage-access settings and, 200 ms later, shows a permission hint page above them. On return the
 * activity launches the Intent it was started with, but only if usage-stats permission is now
 * granted. It finishes either way.
 */
package com.renrefen.clean.clean.acceleration.view;

import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;

import com.gx.easttv.core.common.infrastructure.bijection.base.RequiresPresenter;
import com.renrefen.baselib.BaseLib;
import com.renrefen.baselib.base.activity_fragment.BaseActivity;
import com.renrefen.baselib.util.ThreadHelper;
import com.renrefen.clean.R;
import com.renrefen.clean.clean.acceleration.presenter.AcceleratePresenter;
import com.renrefen.clean.clean.ActivityHelper;
import com.renrefen.clean.clean.floatball.FloatPermissionHelper;
import com.renrefen.clean.common.navigation.ActivityNavigator;
import com.tellelix.tracker.TrackMethodHook;

/**
 * 加速指示
 */
@RequiresPresenter(AcceleratePresenter.class)
public class AccelerateActivity extends BaseActivity<AcceleratePresenter> implements View.OnClickListener {

    private View openButton;
    /**
     * Held as Object because getParcelableExtra may yield any Parcelable; onActivityResult
     * launches it only when it is an Intent.
     */
    private Object targetIntent;

    /**
     * Posted after the settings screen opens, so the hint page shows above it; 202 is passed to
     * openPermissionHint.
     */
    private Runnable returnRunnable = () -> {
        ActivityNavigator.openPermissionHint(this, 202);
    };

    @Override
    protected void initView(Bundle savedInstanceState) {
        // 加载视图后初始化视图
        openButton = findView(R.id.ib_open);
    }

    @Override
    public void setStatusBarColor(Integer color, boolean needSwitch, boolean needPadding) {
        // The passed arguments are ignored; the bar is always set to the fixed blue color.
        super.setStatusBarColor(getResources().getColor(R.color._1F80EC), true, false);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        ActivityHelper.bindTopBar(this, getResources().getString(R.string.clear_open_permission));
        if(getIntent() != null) {
            targetIntent = getIntent().getParcelableExtra("target_intent");
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_accelerate;
    }

    @Override
    protected void initListener() {
        openButton.setOnClickListener(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Runs for every result, without checking requestCode or resultCode, because the
        // permission check alone decides whether to continue.
        if(FloatPermissionHelper.hasUsageStatsPermission(BaseLib.getContext())) {
            if(targetIntent instanceof Intent) {
                startActivity((Intent) targetIntent);
            }
        }
        // Finishes even when permission was denied, so the user returns to the previous screen.
        finish();
    }

    @Override
    public void onClick(View v) {
        TrackMethodHook.onClick(v);
        switch (v.getId()) {
            case R.id.ib_open:
                // The usage-access settings action exists only from Lollipop on; on older versions
                // the tap does nothing.
                if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                    Intent intent = new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS);
                    startActivityForResult(intent, 9000);
                    // The 200 ms delay gives the settings activity time to start before the hint
                    // is shown.
                    ThreadHelper.getMainHandler().postDelayed(returnRunnable, 200);
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the pending hint so it cannot open after this activity is destroyed.
        ThreadHelper.getMainHandler().removeCallbacks(returnRunnable);
    }
}

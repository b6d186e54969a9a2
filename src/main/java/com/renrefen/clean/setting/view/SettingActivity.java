/*
 * Settings screen showing account bind states, the sign-in reminder switch, cache size and app
 * version, with each row click handed to SettingPresenter. initView binds the views and fills in
 * bind status and version, and initListener relies on those views being found first. The switch
 * listener asks CalendarReminder to enable or disable and writes the returned value back with
 * setManualChecked. refreshBindStatus, refreshAccountViews and refreshCacheSize are public so code
 * outside the activity can update the screen.
 */
package com.renrefen.clean.setting.view;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gx.easttv.core.common.infrastructure.bijection.base.RequiresPresenter;
import com.gx.easttv.core.common.utils.ContextUtils;
import com.gx.easttv.core.common.utils.StringUtils2;
import com.renrefen.baselib.base.activity_fragment.BaseActivity;
import com.renrefen.baselib.util.AppInfoUtil;
import com.renrefen.business.app.account.manager.AccountManager;
import com.renrefen.clean.R;
import com.renrefen.clean.common.navigation.FileSizeUtil;
import com.renrefen.clean.common.navigation.KeyboardUtils;
import com.renrefen.clean.setting.calendar.CalendarReminder;
import com.renrefen.clean.setting.presenter.SettingPresenter;
import com.renrefen.clean.setting.presenter.WeChatBindFlow;
import com.renrefen.clean.task.presenter.TaskReporter;
import com.renrefen.clean.widget.SwitchButton;
import com.tellelix.tracker.TrackMethodHook;

@RequiresPresenter(SettingPresenter.class)
public class SettingActivity extends BaseActivity<SettingPresenter> implements View.OnClickListener {

    private TextView exitLoginText;
    private RelativeLayout phoneBindLayout;
    private TextView phoneBindValueText;
    private RelativeLayout thirdBindLayout;
    private TextView thirdBindValueText;
    private RelativeLayout commonProblemLayout;
    private RelativeLayout aboutUsLayout;
    private RelativeLayout checkUpdateLayout;
    private RelativeLayout signReminderLayout;
    private SwitchButton signSwitch;
    private TextView clearCacheText;
    private TextView cacheSizeText;
    private TextView versionText;

    /**
     * The reminder row appears only for a logged-in user with no reminder enabled; for example, a
     * logged-in user with the reminder on gets GONE.
     */
    private void updateSignReminderVisibility() {
        if (StringUtils2.isNull(signReminderLayout)) {
            return;
        }
        final boolean visible = AccountManager
                .getInstance(getApplicationContext()).isLogin()
                && !CalendarReminder.isReminderEnabled(getApplicationContext());
        signReminderLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    private void setupSignSwitch() {
        signSwitch.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton checkButton, boolean newValue) {
                // Turning the switch on asks CalendarReminder to enable; turning it off goes
                // through a confirmation first.
                if (newValue) {
                    CalendarReminder.enableReminder(SettingActivity.this,
                            new CalendarReminder.ReminderCallback() {
                                @Override
                                public void onResult(boolean newValue) {
                                    // The result may arrive later, so the field is checked before
                                    // use.
                                    if (StringUtils2.isNull(signSwitch)) {
                                        return;
                                    }
                                    // 签到提醒开启上报
                                    TaskReporter.report(SettingActivity.this, "200001074");
                                    // The task code is reported whenever a result arrives, whether
                                    // it is true or false, and then the result is written back to
                                    // the switch.
                                    signSwitch.setManualChecked(newValue);
                                }
                            });
                } else {
                    CalendarReminder.confirmDisableReminder(SettingActivity.this,
                            new CalendarReminder.ReminderCallback() {
                                @Override
                                public void onResult(boolean newValue) {
                                    if (StringUtils2.isNull(signSwitch)) {
                                        return;
                                    }
                                    // The result is inverted here: true sets the switch off and
                                    // false sets it back on.
                                    signSwitch.setManualChecked(!newValue);
                                }
                            });
                }
            }
        });
    }

    private void showVersion() {
        if (StringUtils2.isNull(versionText)) {
            return;
        }
        // The version name is shown with a leading "v".
        versionText.setText("v" + AppInfoUtil.getVersionName(this));
    }

    public void refreshAccountViews() {
        onBackClicked();
        if (StringUtils2.isNull(exitLoginText) || ContextUtils.isFinishing(this)) {
            return;
        }
        // 根据登录状态调整退出登录按钮可见性
        final int visibility = AccountManager.getInstance(this).isThirdPartyLogin() ? View.VISIBLE : View.GONE;
        exitLoginText.setVisibility(visibility);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        thirdBindLayout = findViewById(R.id.rl_third_bind);
        phoneBindLayout = findViewById(R.id.rl_phone_bind);
        aboutUsLayout = findViewById(R.id.rl_about_us);
        commonProblemLayout = findViewById(R.id.rl_common_problem);
        checkUpdateLayout = findViewById(R.id.rl_check_for_updates);
        signReminderLayout = findViewById(R.id.rl_sign_reminder);
        signSwitch = findViewById(R.id.switch_sign);
        clearCacheText = findViewById(R.id.tv_clear_cache);
        cacheSizeText = findViewById(R.id.tv_cache_size);
        versionText = findViewById(R.id.tv_version_code);
        exitLoginText = findViewById(R.id.tv_exit_login);
        phoneBindValueText = findViewById(R.id.tv_phone_bind_value);
        thirdBindValueText = findViewById(R.id.txt_third_bind_value);

        setTitleText("设置");
        setOptionsText("  ");
        // Bind status is filled while the views are bound; the public refresh methods update it
        // later.
        refreshBindStatus();
        showVersion();
    }

    public void refreshBindStatus() {
        if (StringUtils2.isNull(thirdBindValueText) || StringUtils2.isNull(phoneBindValueText)
                || ContextUtils.isFinishing(this)) {
            return;
        }
        // Each row shows one of two strings: platform two drives the third-party row and platform
        // one drives the phone row.
        boolean bound = AccountManager
                .getInstance(this).hasPlatformTwoAccount();
        String value = getString(bound ? R.string.bind_success : R.string.bind_failed);
        thirdBindValueText.setText(value);
        bound = AccountManager.getInstance(this)
                .hasPlatformOneAccount();
        value = getString(bound ? R.string.bind_success : R.string.bind_failed);
        phoneBindValueText.setText(value);
        // 根据登录状态调整退出登录按钮可见性
        final int visibility = AccountManager
                .getInstance(this).isThirdPartyLogin() ? View.VISIBLE : View.GONE;
        exitLoginText.setVisibility(visibility);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        updateSignReminderVisibility();
        // The switch starts from the stored reminder state.
        signSwitch.setChecked(CalendarReminder.isReminderEnabled(this));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_setting;
    }

    @Override
    protected void initListener() {
        thirdBindLayout.setOnClickListener(this);
        phoneBindLayout.setOnClickListener(this);
        aboutUsLayout.setOnClickListener(this);
        commonProblemLayout.setOnClickListener(this);
        checkUpdateLayout.setOnClickListener(this);
        exitLoginText.setOnClickListener(this);
        clearCacheText.setOnClickListener(this);
        setupSignSwitch();
    }

    @Override
    public void onClick(View v) {
        TrackMethodHook.onClick(v);
        // Unknown ids fall to the empty default and do nothing.
        switch (v.getId()) {
            case R.id.rl_third_bind:
                getPresenter().toCheckWxBind();
                break;
            case R.id.rl_phone_bind:
                getPresenter().toCheckPhoneBind();
                break;
            case R.id.rl_about_us:
                getPresenter().toAboutUsActivity();
                break;
            case R.id.rl_common_problem:
                getPresenter().toCommonAQ();
                break;
            case R.id.rl_check_for_updates:
                getPresenter().toCheckUpdate();
                break;
            case R.id.tv_exit_login:
                getPresenter().toLoginOut();
                break;
            case R.id.tv_clear_cache:
                getPresenter().toClearCache();
                break;
            default:
        }
    }

    @Override
    protected void onDestroy() {
        // Drops the static loading dialog in WeChatBindFlow, which may have been built from this
        // activity's context.
        WeChatBindFlow.releaseDialog();
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        // A keyboard still open is toggled closed when the screen resumes.
        if (KeyboardUtils.isKeyboardVisible(this)) {
            KeyboardUtils.toggleKeyboard(this);
        }
        super.onResume();
    }

    public void refreshCacheSize() {
        if (StringUtils2.isNull(cacheSizeText)) {
            return;
        }
        // If the cache size cannot be read, the stack trace is printed and the old text is kept.
        try {
            cacheSizeText.setText(FileSizeUtil.getTotalCacheSize(this));
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

}

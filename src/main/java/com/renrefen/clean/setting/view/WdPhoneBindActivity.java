/*
 * Collects a mobile number and an SMS code and hands them to WdPhoneBindPresenter for binding.
 * Text watchers enable the SMS button once the number has at least eleven characters. The next
 * button is enabled only for exactly eleven and four characters. Starting the SMS countdown locks
 * the number field and asks the presenter to send the code, and the timeout unlocks it. The
 * bindTag from the launching intent is exposed through getBindTag, and both back paths call
 * toNotifyError before closing.
 */
package com.renrefen.clean.setting.view;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.gx.easttv.core.common.infrastructure.bijection.base.RequiresPresenter;
import com.renrefen.baselib.base.activity_fragment.BaseActivity;
import com.renrefen.baselib.util.ObjectUtils;
import com.renrefen.clean.R;
import com.renrefen.clean.common.navigation.KeyboardUtils;
import com.renrefen.clean.setting.presenter.WdPhoneBindPresenter;
import com.renrefen.clean.widget.SmsTimerView;
import com.tellelix.tracker.TrackMethodHook;

/**
 * 提现时手机号绑定页面
 */
@RequiresPresenter(WdPhoneBindPresenter.class)
public class WdPhoneBindActivity extends BaseActivity<WdPhoneBindPresenter> {

    private EditText phoneEdit;
    private SmsTimerView smsTimer;
    private EditText codeEdit;
    private TextView nextButton;
    private String bindTag;

    /**
     * Only lengths are checked: "13800000000" with "1234" enables the button, while a 10-character
     * number or a 3-character code disables it.
     */
    private void updateNextButton() {
        String mobile = phoneEdit.getText().toString();
        String verCode = codeEdit.getText().toString();
        boolean enable = !ObjectUtils.isEmpty(mobile) && mobile.length() == 11
                && !ObjectUtils.isEmpty(verCode) && verCode.length() == 4;
        nextButton.setEnabled(enable);
    }

    private void updateSmsButton() {
        if (ObjectUtils.isNull(phoneEdit) || ObjectUtils.isNull(smsTimer)) {
            return;
        }
        String phone = phoneEdit.getText().toString();
        // Uses at least 11 while the next button needs exactly 11, so a 12-character entry can
        // request a code but cannot submit.
        smsTimer.setEnabled(!ObjectUtils.isEmpty(phone) && phone.length() >= 11);
    }

    private void setPhoneEditable(boolean enable) {
        if (ObjectUtils.isNull(phoneEdit)) {
            return;
        }
        phoneEdit.setEnabled(enable);
    }

    public String getBindTag() {
        return bindTag;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setBackIcon(R.drawable.ic_black_back);
        phoneEdit = ((EditText) findViewById(R.id.et_mobile));
        smsTimer = ((SmsTimerView) findViewById(R.id.stv));
        codeEdit = ((EditText) findViewById(R.id.et_ver_code));
        nextButton = ((TextView) findViewById(R.id.tv_next));
        smsTimer.setButtonBackground(R.color.white);
        smsTimer.setButtonTextSize(15.0F);
        // Starts disabled until the number watcher enables it.
        smsTimer.setEnabled(false);
    }

    public void setSmsEnabled(boolean enable) {
        if (ObjectUtils.isNull(smsTimer)) {
            return;
        }
        smsTimer.setEnabled(enable);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        Intent intent = getIntent();
        if (!ObjectUtils.isNull(intent)) {
            // bindTag stays null when there is no intent or no EXTRA_TAG extra.
            this.bindTag = intent.getStringExtra("EXTRA_TAG");
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_withdraw_phone_bind;
    }

    @Override
    protected void initListener() {
        // If the timer or next button is missing, no listeners are attached at all.
        if (ObjectUtils.isNull(smsTimer) || ObjectUtils.isNull(nextButton)) {
            return;
        }
        codeEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The code field affects only the next button.
                updateNextButton();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        phoneEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The number field updates the SMS button on each change and the next button after
                // each edit.
                updateSmsButton();
            }

            @Override
            public void afterTextChanged(Editable s) {
                updateNextButton();
            }

        });
        smsTimer.setSendSmsListener(new SmsTimerView.SmsListener() {
            @Override
            public boolean canStartCountdown() {
                // Locks the number while the code is sent for it; returning true always lets the
                // countdown start, whatever the send result.
                setPhoneEditable(false);
                String s = phoneEdit.getText().toString().trim();
                getPresenter().sendSms(s);
                return true;
            }

            @Override
            public void onTimeout() {
                setPhoneEditable(true);
            }
        });
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TrackMethodHook.onClick(view);
                String mobile = phoneEdit.getText().toString();
                String verCode = codeEdit.getText().toString();
                // Submits the raw field text; the button's enabled state limits when this can run.
                getPresenter().toBindMobile(mobile, verCode);
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Hardware back and the title-bar back both report an error to the presenter before the
        // page closes.
        getPresenter().toNotifyError();
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        if (!ObjectUtils.isNull(smsTimer)) {
            // Cancels any running countdown so it does not keep ticking after the page is gone.
            smsTimer.cancelCountDown();
        }
        super.onDestroy();
        KeyboardUtils.hideKeyboard(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        KeyboardUtils.showKeyboard(this);
    }

    @Override
    public void onBackClicked() {
        getPresenter().toNotifyError();
        super.onBackClicked();
    }

}

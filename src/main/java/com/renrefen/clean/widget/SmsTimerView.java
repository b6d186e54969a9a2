/*
 * Verification-code button built as a FrameLayout that holds one TextView created in code. A tap
 * asks the SmsListener whether sending may begin. If so, a 60 second CountDownTimer disables the
 * button and shows the remaining seconds, then re-enables it with retry text and calls onTimeout.
 * The counting flag is shared with the overridden setEnabled, and enabling cancels the timer and
 * clears the flag. The button starts disabled, so callers must enable it before taps do anything.
 */
package com.renrefen.clean.widget;

import android.content.Context;
import android.os.Build;
import android.os.CountDownTimer;
import android.support.annotation.DrawableRes;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.renrefen.baselib.util.ObjectUtils;
import com.renrefen.business.clicks.DensityUtils;
import com.renrefen.clean.R;
import com.tellelix.tracker.TrackMethodHook;

/**
 * 带倒计时的发送验证码按钮的封装
 */
public class SmsTimerView extends FrameLayout {

    private SmsListener listener;

    interface SendCondition {
        boolean canStartCountdown();
    }

    /**
     * Callers subclass this to supply canStartCountdown; onTimeout is optional and does nothing
     * unless overridden.
     */
    public static abstract class SmsListener implements SendCondition {
        public void onTimeout() {
        }
    }

    private CountDownTimer countDownTimer;

    private TextView codeView;

    /**
     * These hold colour resource IDs, not colour values; setEnabled resolves them through
     * getResources().getColor.
     */
    private int enabledTextColor;
    private int disabledTextColor;
    private boolean counting = false; //是否正在做倒计时

    public SmsTimerView(Context context) {
        super(context);
        initViews();
    }

    public SmsTimerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public SmsTimerView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public SmsTimerView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initViews();
    }


    /**
     * 设置按钮文案
     */
    private void setButtonText(String text) {
        if (ObjectUtils.isEmpty(codeView)) return;
        codeView.setText(text);
    }

    /**
     * 通知回调
     */
    private void notifyListener() {
        if (ObjectUtils.isEmpty(listener)) return;

        listener.onTimeout();
    }

    /**
     * 设置按钮文本字体大小
     */
    public SmsTimerView setButtonTextSize(float textSize) {
        if (ObjectUtils.isEmpty(codeView)) return this;

        codeView.setTextSize(textSize);
        return this;
    }

    /**
     * 设置按钮背景
     */
    public SmsTimerView setButtonBackground(@DrawableRes int resId) {
        if (ObjectUtils.isEmpty(codeView)) return this;

        codeView.setBackgroundResource(resId);
        return this;
    }

    protected void initViews() {
        enabledTextColor = R.color.white;
        disabledTextColor = R.color._999999;
        codeView = new TextView(getContext());
        codeView.setBackgroundResource(R.drawable.shape_rectangle_ff2f42_14);
        codeView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13f);
        codeView.setMinWidth(DensityUtils.dp2px(88));
        codeView.setText("获取验证码");

        // Starting disabled applies the grey style, and taps are not delivered to the click
        // listener until setEnabled(true) is called.
        setEnabled(false);
        codeView.setGravity(Gravity.CENTER);
        codeView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtils.dp2px(28)));

        addView(codeView);

        initListeners();
    }

    protected void initListeners() {
        if (ObjectUtils.isEmpty(codeView)) return;
        codeView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // TrackMethodHook is notified before any check, so taps are reported even when no
                // listener is set or the countdown is refused.
                TrackMethodHook.onClick(v);
                if (ObjectUtils.isEmpty(listener)) return;

                if (listener.canStartCountdown()) {
                    startCountDown();
                }
            }
        });
    }

    public void startCountDown() {
        if (ObjectUtils.isEmpty(codeView)) return;

        // A second start while counting is ignored; the flag is reset only by onFinish or
        // setEnabled(true).
        if (counting) return;

        //先关闭
        cancelCountDown();

        //禁用掉验证码按钮
        setEnabled(false);

        counting = true;

        countDownTimer = new CountDownTimer(60000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Integer division truncates, so 42500 ms left shows "42s".
                setButtonText((millisUntilFinished / 1000) + "s");
            }

            @Override
            public void onFinish() {
                // setEnabled(true) writes the default label, so the retry label must be set after
                // it or it would be overwritten.
                setEnabled(true);
                cancelCountDown();
                setButtonText("重新获取");
                counting = false;
                notifyListener();
            }
        };
        countDownTimer.start();
    }

    /**
     * Stopping the timer alone leaves counting true and the label unchanged; setEnabled(true) is
     * what restores a startable button.
     */
    public void cancelCountDown() {
        if (!ObjectUtils.isEmpty(countDownTimer)) {
            countDownTimer.cancel();
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        // This affects only codeView; the FrameLayout's own enabled state never changes, since
        // super is not called.
        if (ObjectUtils.isEmpty(codeView)) return;
        codeView.setEnabled(enabled);
        codeView.setBackgroundResource(enabled ? R.drawable.shape_rectangle_ff2f42_14 : R.drawable.shape_rectangle_f2f2f2_14);
        codeView.setTextColor(getResources().getColor(enabled ? enabledTextColor : disabledTextColor));
        if (enabled) {
            codeView.setText("获取验证码");
            counting = false; //赋值为 false
            cancelCountDown(); //取消定时器
        }
    }

    public void setSendSmsListener(SmsListener listener) {
        this.listener = listener;
    }
}

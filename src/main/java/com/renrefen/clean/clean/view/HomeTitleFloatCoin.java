/*
 * Shows a floating coin label in the home header whose content follows the state in a
 * FloatCoinConfig. setFloatConfig stores the config and then shows the reward text, starts a
 * per-second countdown in the label, or blanks it. A tap plays a reward video only while the
 * stored state is waiting-to-receive. The countdown timer is cancelled whenever a new one starts
 * or a child view is removed.
 */
package com.renrefen.clean.clean.view;

import android.content.Context;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.gx.easttv.core.common.utils.ContextUtils;
import com.gx.easttv.core.common.utils.StringUtils2;
import com.renrefen.baselib.AppContext;
import com.renrefen.baselib.base.view.FrameLayoutWrapper;
import com.renrefen.baselib.manager.EventManager;
import com.renrefen.baselib.util.AppUtils;
import com.renrefen.baselib.util.DateUtil;
import com.renrefen.clean.R;
import com.renrefen.clean.clean.presenter.RewardVideoLauncher;
import com.renrefen.clean.common.activity_listener.listener.JumpCheckerSingleClickListener;
import com.renrefen.clean.common.bean.FloatCoinConfig;

import org.jetbrains.annotations.NotNull;

/**
 * 描述 ：首页头部浮动金币
 */
public class HomeTitleFloatCoin extends FrameLayoutWrapper {

    private TextView coinText;
    /**
     * Set by setFloatConfig and null until then, so taps before that do nothing.
     */
    private FloatCoinConfig floatConfig;
    /**
     * At most one live timer, because each new countdown cancels the previous one.
     */
    private CountDownTimer countDownTimer;

    public HomeTitleFloatCoin(Context context) {
        super(context);
    }

    public HomeTitleFloatCoin(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public HomeTitleFloatCoin(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Counts totalSeconds down in one-second ticks and writes the remaining time to textDesc; 90
     * seconds gives a 90000 ms timer with ticks at about 90, 89 and so on seconds left. On finish
     * it posts event 23 and leaves the text as it is.
     */
    private void startCountDown(TextView textDesc, long totalSeconds) {
        if (!StringUtils2.isEmpty(countDownTimer)) {
            countDownTimer.cancel();
        }
        countDownTimer = new CountDownTimer(totalSeconds * 1000, 1000) {

            @Override
            public void onTick(long millisUntilFinished) {

                String timeStr = DateUtil.formatDuration(millisUntilFinished / 1000);
                textDesc.setText(timeStr);
            }

            @Override
            public void onFinish() {
                EventManager.getInstance().post(23);
            }
        }.start();
    }

    @Override
    protected void initView() {
        // Inflates into this view itself, so coinText exists only after initView, and
        // setFloatConfig and showWaitHint both depend on it.
        LayoutInflater.from(getContext()).inflate(R.layout.view_home_title_float_coin, this);
        coinText = findViewById(R.id.tv_wait_receive_coin);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initListener() {
        coinText.setOnClickListener(new JumpCheckerSingleClickListener() {
            @Override
            public void onSingleClick(@NotNull View v) {
                // Checks the state stored at the time of the tap, so a label in countdown state
                // ignores clicks.
                if (!StringUtils2.isEmpty(floatConfig) && floatConfig.getFloatCoinState() == FloatCoinConfig.STATE_WAIT_RECEIVE) {
                    RewardVideoLauncher.playXyjbRewardVideo(ContextUtils.getActivity(getContext()), "1");
                }
            }
        });
    }

    public void showWaitHint() {
        coinText.setVisibility(VISIBLE);
        coinText.setText("");
    }

    /**
     * Cancels the countdown whenever any child is removed from this layout, so the timer does not
     * keep writing to the label.
     */
    @Override
    public void onViewRemoved(View child) {
        if (!StringUtils2.isEmpty(countDownTimer)) {
            countDownTimer.cancel();
        }
        super.onViewRemoved(child);
    }

    /**
     * config must not be null; its state decides the label, and postInvalidate requests a redraw
     * from any thread.
     */
    public void setFloatConfig(FloatCoinConfig config) {
        this.floatConfig = config;
        coinText.setVisibility(VISIBLE);
        if (config.getFloatCoinState() == FloatCoinConfig.STATE_WAIT_RECEIVE) {
            coinText.setText(String.format(AppContext.getContext().getString(R.string.clean_wait_receive_money), config.getFloatCoinReward()));
        } else if (config.getFloatCoinState() == FloatCoinConfig.STATE_TIME_COUNT) {
            // Converts the configured free time to remaining seconds through AppUtils before
            // starting the countdown.
            long totalSeconds = AppUtils.getFreeTimeSeconds(config.getFloatCoinFreeTime());
            startCountDown(coinText, totalSeconds);
        } else {
            coinText.setText("");
        }
        postInvalidate();
    }
}

package com.renrefen.clean.common.dialog;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.renrefen.clean.R;
import com.tellelix.tracker.TrackMethodHook;
import com.tellelix.tracker.TrackerAgent;

/**
 * 计时器金币奖励弹窗
 */
public class TimerRewardDialog extends Dialog {

    /**
     * 获得金币，可看视频翻倍
     */
    public static final long TYPE_DOUBLE = 1000L;
    /**
     * 翻倍金币已到账
     */
    public static final long TYPE_DOUBLED = 1001L;

    public interface RewardDialogListener {
        void onConfirm();

        void onClose();
    }

    private RewardDialogListener listener;

    public TimerRewardDialog(@NonNull Context context, long type, int amount) {
        super(context, R.style.AchievementDialog);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_timer_reward, null);
        setContentView(view);
        TextView titleText = view.findViewById(R.id.tv_timer_reward_title);
        TextView coinText = view.findViewById(R.id.tv_timer_reward_coin);
        TextView confirmText = view.findViewById(R.id.tv_timer_reward_confirm);
        titleText.setText(type == TYPE_DOUBLED ? R.string.timer_reward_doubled : R.string.timer_reward_title);
        coinText.setText(context.getString(R.string.timer_reward_coin, amount));
        confirmText.setText(type == TYPE_DOUBLED ? R.string.timer_reward_ok : R.string.timer_reward_double);
        confirmText.setOnClickListener(v -> {
            TrackMethodHook.onClick(v);
            if (listener != null) {
                listener.onConfirm();
            }
        });
        view.findViewById(R.id.iv_timer_reward_close).setOnClickListener(v -> {
            TrackMethodHook.onClick(v);
            if (listener != null) {
                listener.onClose();
            }
        });
        // 只能通过按钮关闭
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    public void setRewardDialogListener(RewardDialogListener listener) {
        this.listener = listener;
    }

    @Override
    public void show() {
        super.show();
        TrackerAgent.trackShow(this);
    }
}

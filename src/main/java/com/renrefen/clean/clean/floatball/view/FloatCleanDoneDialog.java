package com.renrefen.clean.clean.floatball.view;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.renrefen.clean.R;

/**
 * 悬浮球发射完成后弹出的窗口：背景、关闭和“返回”回到悬浮球，“去赚金币”打开任务页
 */
public class FloatCleanDoneDialog extends FrameLayout {

    private TextView titleText;
    private TextView descText;
    private OnDialogClickListener onDialogClickListener;

    public FloatCleanDoneDialog(Context context) {
        super(context);
        View rootView = inflate(context, R.layout.float_clean_done_dialog, null);
        titleText = rootView.findViewById(R.id.tv_title);
        descText = rootView.findViewById(R.id.tv_desc);
        rootView.findViewById(R.id.view_out).setOnClickListener(new DoneDialogFirstClickListener(this));
        rootView.findViewById(R.id.iv_close).setOnClickListener(new DoneDialogSecondClickListener(this));
        rootView.findViewById(R.id.btn_back).setOnClickListener(new DoneDialogThirdClickListener(this));
        rootView.findViewById(R.id.btn_earn).setOnClickListener(new DoneDialogFourthClickListener(this));
        addView(rootView);
    }

    public void setOnDialogClickListener(OnDialogClickListener listener) {
        this.onDialogClickListener = listener;
    }

    /**
     * @param cleaned true：本次加速释放了内存；false：刚加速过，已是最佳状态
     */
    public void setCleaned(boolean cleaned) {
        titleText.setText(cleaned ? R.string.float_done_title_cleaned : R.string.float_done_title_best);
        descText.setText(cleaned ? R.string.float_done_desc_cleaned : R.string.float_done_desc_best);
    }

    /**
     * 点击背景
     */
    final void onFirstViewClick(View v) {
        if (onDialogClickListener != null) onDialogClickListener.onPrimaryClick();
    }

    /**
     * 点击关闭
     */
    final void onSecondViewClick(View v) {
        if (onDialogClickListener != null) onDialogClickListener.onPrimaryClick();
    }

    /**
     * 点击“返回”
     */
    final void onThirdViewClick(View v) {
        if (onDialogClickListener != null) onDialogClickListener.onPrimaryClick();
    }

    /**
     * 点击“去赚金币”
     */
    final void onFourthViewClick(View v) {
        if (onDialogClickListener != null) onDialogClickListener.onSecondaryClick();
    }

    public interface OnDialogClickListener {
        void onPrimaryClick();

        void onSecondaryClick();
    }
}

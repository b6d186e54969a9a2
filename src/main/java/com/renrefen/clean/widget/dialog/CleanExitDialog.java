/*
 * Confirmation dialog with a title and two buttons, built completely in the constructor. The
 * two-argument constructor takes the title and cancel labels from string resources. Each button's
 * listener class forwards to onCancelClick or onConfirmClick, which dismiss first and then call
 * the matching ExitDialogListener method.
 */
package com.renrefen.clean.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.renrefen.clean.R;
import com.tellelix.tracker.TrackerAgent;

/**
 * @description
 * 退出清理确认弹窗
 */

public class CleanExitDialog extends Dialog {
    private Context context;
    private TextView cancelButton;
    private TextView confirmButton;
    private String titleText;
    private String cancelText;

    private ExitDialogListener listener;

    public CleanExitDialog(@NonNull Context context, String titleText, String cancelText, ExitDialogListener listener) {
        super(context, R.style.ShadeDialogWithAnim);
        this.context = context;
        this.titleText = titleText;
        this.cancelText = cancelText;
        this.listener = listener;
        // init reads titleText and cancelText, so they are assigned before it runs.
        init();
    }

    public CleanExitDialog(@NonNull Context context, ExitDialogListener listener) {
        this(context, context.getString(R.string.dialog_exit_garbage),
                context.getString(R.string.dialog_clean_garbage), listener);
    }

    private void init() {
        // 通过 inflater 获取弹窗视图
        LayoutInflater inflater = LayoutInflater.from(context);
        // The confirm button keeps its label from the layout; only the title and cancel text are
        // set in code.
        View view = inflater.inflate(R.layout.dialog_clear_exit_confirm, null);
        confirmButton = view.findViewById(R.id.tv_confirm);
        TextView titleView = view.findViewById(R.id.tv_title);
        titleView.setText(titleText);
        confirmButton.setOnClickListener(new ClearExitConfirmClickListener(this));
        cancelButton = view.findViewById(R.id.tv_cancel);
        cancelButton.setOnClickListener(new ClearExitCancelClickListener(this));
        cancelButton.setText(cancelText);
        this.setContentView(view);
    }

    final void onCancelClick(View v) {
        dismiss();
        // A null listener is allowed, and the dialog still closes.
        if (null != listener) {
            listener.onCancel();
        }
    }

    final void onConfirmClick(View v) {
        dismiss();
        if (null != listener) {
            listener.onConfirm();
        }
    }

    @Override
    public void show() {
        // Tracked only after super.show() returns.
        super.show();
        TrackerAgent.trackShow(this);
    }

    public interface ExitDialogListener {
        void onConfirm();

        void onCancel();
    }
}

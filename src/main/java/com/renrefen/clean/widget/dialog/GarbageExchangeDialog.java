/*
 * Two-button dialog with the same shape, where Builder is itself the Dialog and the outer class
 * only wraps it for build().show(). The Builder inflates its fixed layout in the constructor,
 * attaches one listener class to each button, and applies window styling in onStart. All text
 * comes from the layout. The only caller input is the ExchangeDialogListener callback, which is
 * read at click time and so may be set before or after build().
 */
package com.renrefen.clean.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.renrefen.baselib.util.ObjectUtils;
import com.renrefen.clean.R;
import com.tellelix.tracker.TrackMethodHook;
import com.tellelix.tracker.TrackerAgent;

/**
 * @description
 * 清理弹窗
 */

public class GarbageExchangeDialog {
    private Builder builder;

    private GarbageExchangeDialog(Builder builder) {
        this.builder = builder;
    }

    /**
     * 显示对话框
     */
    public void show() {
        if (ObjectUtils.isNull(builder)) {
            return;
        }
        builder.show();
    }

    public static class Builder extends Dialog {
        private TextView confirmButton;
        private TextView cancelButton;
        private ExchangeDialogListener callback;

        public Builder(Context context) {
            super(context, R.style.ShadeDialog);

            // 初始化布局
            initViews();
        }

        /**
         * 初始化布局
         */
        private void initViews() {
            View view = View.inflate(getContext(), R.layout.dialog_garbage_exchange, null);
            setContentView(view);
            confirmButton = view.findViewById(R.id.tv_confirm);
            cancelButton = view.findViewById(R.id.tv_cancel);

            bindClicks();
        }

        /**
         * 绑定按钮的点击事件
         */
        private void bindClicks() {
            // If the layout lacks either button, no listener is attached and the buttons do
            // nothing.
            if (ObjectUtils.isNull(confirmButton) || ObjectUtils.isNull(cancelButton)) {
                return;
            }
            confirmButton.setOnClickListener(new GarbageExchangeConfirmClickListener(this));
            cancelButton.setOnClickListener(new GarbageExchangeCancelClickListener(this));
        }

        /**
         * 通知调用者确认
         */
        private void notifyConfirm() {
            // Without a callback, clicks only dismiss the dialog.
            if (ObjectUtils.isNull(callback)) {
                return;
            }
            callback.onConfirm();
        }

        /**
         * 通知调用者取消
         */
        private void notifyCancel() {
            if (ObjectUtils.isNull(callback)) {
                return;
            }
            callback.onCancel();
        }

        // -------------------------------------- Controller --------------------------------------

        /**
         * 设置完成后常规的流程为构建对象 {@link GarbageExchangeDialog}
         */
        public GarbageExchangeDialog build() {
            // Wraps this builder without copying anything, so later setCallback calls still apply.
            return new GarbageExchangeDialog(this);
        }

        final void onConfirmClick(View v) {
            // Dismisses, then calls the callback's onCancel.
            dismiss();
            // 通知调用者
            notifyCancel();
        }

        public void setCallback(ExchangeDialogListener callback) {
            this.callback = callback;
        }

        final void onCancelClick(View v) {
            // Dismisses, then calls the callback's onConfirm.
            dismiss();
            // 通知调用者
            notifyConfirm();
        }

        /**
         * 通知调用者确认或者取消
         */
        public interface ExchangeDialogListener {

            void onConfirm();

            void onCancel();

        }

        @Override
        public void onStart() {
            super.onStart();

            Window window = getWindow();
            if (window == null) {
                return;
            }

            WindowManager.LayoutParams layout = window.getAttributes();
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // Reapplied on each start: transparent background, wrap-content height, 50% dim, no
            // outside-touch cancel, while the back key still cancels.
            layout.height = WindowManager.LayoutParams.WRAP_CONTENT;
            layout.dimAmount = 0.5F;
            window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            window.setAttributes(layout);
            setCanceledOnTouchOutside(false);
            setCancelable(true);
        }

        @Override
        public final void show() {
            TrackMethodHook.onDialogShow(this);
            // TrackMethodHook runs before the window is added and trackShow runs after.
            super.show();
            TrackerAgent.trackShow(this);
        }
    }
}

/*
 * Two-button confirmation dialog in which Builder is itself the Dialog, and CommonConfirmDialog
 * only holds it in order to show it. The Builder constructor inflates the layout and wires the
 * buttons. The text setters only store strings, and build() copies them into the views before
 * wrapping the builder. A confirm tap runs onCancelClick and a cancel tap runs onConfirmClick,
 * through the listener classes. So the confirm button ends in callback.onConfirm and the cancel
 * button in callback.onCancel, each after dismiss.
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

public class CommonConfirmDialog {
    private Builder builder;

    private CommonConfirmDialog(Builder builder) {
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
        private TextView titleView;
        private ConfirmDialogListener callback;
        private String titleText;
        private String cancelText;
        private String confirmText;

        public Builder(Context context) {
            super(context, R.style.ShadeDialog);

            // 初始化布局
            initViews();
        }

        /**
         * 初始化布局
         */
        private void initViews() {
            // Inflated in the constructor, so the views exist before any setter or build() call.
            View view = View.inflate(getContext(), R.layout.dialog_common_confirm, null);
            setContentView(view);
            confirmButton = view.findViewById(R.id.tv_confirm);
            cancelButton = view.findViewById(R.id.tv_cancel);
            titleView = view.findViewById(R.id.tv_title);

            bindClicks();
        }

        private void bindText() {
            // An empty or null string leaves the layout's default text in place.
            if (ObjectUtils.isNull(titleView) || ObjectUtils.isNull(confirmButton) || ObjectUtils.isNull(cancelButton)) {
                return;
            }
            if (!ObjectUtils.isEmpty(titleText)) {
                titleView.setText(titleText);
            }
            if (!ObjectUtils.isEmpty(cancelText)) {
                cancelButton.setText(cancelText);
            }
            if (!ObjectUtils.isEmpty(confirmText)) {
                confirmButton.setText(confirmText);
            }
        }

        /**
         * 绑定按钮的点击事件
         */
        private void bindClicks() {
            if (ObjectUtils.isNull(confirmButton) || ObjectUtils.isNull(cancelButton)) {
                return;
            }
            confirmButton.setOnClickListener(new CommonConfirmClickListener(this));
            cancelButton.setOnClickListener(new CommonCancelClickListener(this));
        }

        /**
         * 通知调用者确认
         */
        private void notifyConfirm() {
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
         * 设置完成后常规的流程为构建对象 {@link CommonConfirmDialog}
         */
        public CommonConfirmDialog build() {
            // Text is applied only here, so setters called after build() do not change what is
            // displayed.
            bindText();
            return new CommonConfirmDialog(this);
        }

        final void onConfirmClick(View v) {
            // Reached from the cancel button's listener; it dismisses and then reports onCancel.
            dismiss();
            // 通知调用者
            notifyCancel();
        }

        public void setCallback(ConfirmDialogListener callback) {
            this.callback = callback;
        }

        /**
         * Takes a String, so it overloads rather than overrides Dialog.setTitle(CharSequence) and
         * only stores the text for bindText. It also returns void, unlike the other text setters.
         */
        public void setTitle(String text) {
            this.titleText = text;
        }

        public Builder setCancelText(String text) {
            cancelText = text;
            return this;
        }

        final void onCancelClick(View v) {
            // Reached from the confirm button's listener; it dismisses and then reports onConfirm.
            dismiss();
            // 通知调用者
            notifyConfirm();
        }

        public Builder setConfirmText(String text) {
            this.confirmText = text;
            return this;
        }

        /**
         * 通知调用者确认或者取消
         */
        public interface ConfirmDialogListener {

            void onConfirm();

            void onCancel();

        }

        @Override
        public void onStart() {
            super.onStart();

            // Runs on each start. The transparent background, wrap-content height, 50% dim, no
            // outside-touch cancel and back-key cancel are reapplied every time, replacing earlier
            // calls to those setters.
            Window window = getWindow();
            if (window == null) {
                return;
            }

            WindowManager.LayoutParams layout = window.getAttributes();
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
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
            // The click hook runs before the window appears and tracking runs after. The method is
            // final, so subclasses cannot skip either step.
            super.show();
            TrackerAgent.trackShow(this);
        }
    }
}

package com.renrefen.business.common.view.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;

/**
 * 通用的确认对话框
 */
public class DialogFactory {

    /**
     * 确认对话框：“确定”回调 onConfirm，“取消”回调 onCancel，参数为 message
     *
     * @param title   标题
     * @param message 内容，为空时不显示
     */
    public static Dialog createDialog(Context context, String title, final String message, final DialogListener listener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setTitle(title)
                .setCancelable(false)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (listener != null) {
                            listener.onConfirm(message);
                        }
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (listener != null) {
                            listener.onCancel(message);
                        }
                    }
                });
        if (!TextUtils.isEmpty(message)) {
            builder.setMessage(message);
        }
        return builder.create();
    }

    public interface DialogListener {
        void onConfirm(String message);

        void onCancel(String message);
    }
}

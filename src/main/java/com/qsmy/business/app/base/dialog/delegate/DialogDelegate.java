package com.qsmy.business.app.base.dialog.delegate;

import android.app.Dialog;

/**
 * 管理一个页面上弹出的对话框，页面销毁时统一关闭
 */
public interface DialogDelegate {

    /**
     * 记录一个正在显示的对话框
     */
    void addDialog(Dialog dialog);

    /**
     * 关闭并不再记录该对话框
     */
    void removeDialog(Dialog dialog);

    /**
     * 关闭所有记录的对话框
     */
    void clearDialog();
}

package com.qsmy.business.app.base.dialog.delegate.impl;

import android.app.Activity;
import android.app.Dialog;

import com.qsmy.business.app.base.dialog.delegate.DialogDelegate;

import java.util.ArrayList;
import java.util.List;

/**
 * 一个 Activity 的对话框记录
 */
public class DialogDelegateImpl implements DialogDelegate {

    private final Activity activity;
    private final List<Dialog> dialogs = new ArrayList<>();

    public DialogDelegateImpl(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void addDialog(Dialog dialog) {
        if (dialog != null && !dialogs.contains(dialog)) {
            dialogs.add(dialog);
        }
    }

    @Override
    public void removeDialog(Dialog dialog) {
        if (dialog == null) {
            return;
        }
        dialogs.remove(dialog);
        dismiss(dialog);
    }

    @Override
    public void clearDialog() {
        for (Dialog dialog : new ArrayList<>(dialogs)) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
        }
        dialogs.clear();
    }

    /**
     * 已销毁的 Activity 的窗口已被移除，不再关闭其上的对话框
     */
    private void dismiss(Dialog dialog) {
        if (dialog.isShowing() && !activity.isDestroyed()) {
            dialog.dismiss();
        }
    }
}

package com.renrefen.business.update_app.a;

import com.renrefen.business.update_app.UpdateApp;

/**
 * 升级对话框的监听。
 */
public interface UpdateDialogListener {
    /**
     * 升级对话框已显示
     */
    void onDialogShown(UpdateApp updateApp);

    /**
     * 用户关闭了升级对话框（暂不升级）
     */
    void onDialogClosed(UpdateApp updateApp);
}

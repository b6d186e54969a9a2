package com.renrefen.business.update_app.a;

import com.renrefen.business.update_app.UpdateApp;

/**
 * 升级对话框的监听。名字沿用调用方所写的。
 */
public interface c {
    /**
     * 升级对话框已显示
     */
    void a(UpdateApp updateApp);

    /**
     * 用户关闭了升级对话框（暂不升级）
     */
    void b(UpdateApp updateApp);
}

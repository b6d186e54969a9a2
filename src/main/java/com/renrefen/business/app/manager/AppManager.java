package com.renrefen.business.app.manager;

import android.app.Application;

import com.renrefen.business.app.account.manager.AccountManager;

/**
 * 业务库的启动入口
 */
public class AppManager {
    private static final AppManager INSTANCE = new AppManager();

    public static AppManager getInstance() {
        return INSTANCE;
    }

    /**
     * 在主进程启动时调用：载入保存的账户
     */
    public void init(Application application) {
        AccountManager.getInstance(application);
    }
}

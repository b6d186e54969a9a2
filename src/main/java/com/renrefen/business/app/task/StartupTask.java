package com.renrefen.business.app.task;

import android.content.Context;

import com.renrefen.baselib.AppContext;
import com.renrefen.business.app.device.AppInfoUtils;
import com.renrefen.business.app.install.InstallInfoManager;

/**
 * 启动后在子线程执行的任务：生成并保存设备号，记下首次安装时间
 */
public class StartupTask {
    public static void execute() {
        Context context = AppContext.getContext();
        if (context == null) {
            return;
        }
        AppInfoUtils.getDeviceId(context);
        InstallInfoManager.getInstance().getInstallTime(context);
    }
}

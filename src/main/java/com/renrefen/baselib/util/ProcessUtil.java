/*
 * Finds the current process name by matching this process's pid against the running app processes,
 * falling back to the package name. isMainProcess treats a process whose name equals the package
 * name as the main one.
 */
package com.renrefen.baselib.util;

import android.app.ActivityManager;
import android.content.Context;

import java.util.List;

public class ProcessUtil {
    /**
     * 获取当前进程的名字
     */
    public static String getCurrentProcessName(Context context) {
        ActivityManager manager =
                (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (manager != null) {
            List<ActivityManager.RunningAppProcessInfo> processInfos = manager.getRunningAppProcesses();
            if (processInfos != null) {
                for (ActivityManager.RunningAppProcessInfo info : processInfos) {
                    if (info.pid == android.os.Process.myPid()) {
                        return info.processName;
                    }
                }
            }
        }
        // This fallback means a failed lookup makes isMainProcess report true.
        return context.getPackageName();
    }

    /**
     * 是否是主进程
     */
    public static boolean isMainProcess(Context context) {
        String processName = getCurrentProcessName(context);
        String packageName = context.getPackageName();
        // The main process name equals the package name; any process with a different name counts
        // as a sub-process.
        if (processName != null && processName.equals(packageName)) {
            return true;  //判断是否是主进程，true：是主进程，false：是子进程
        }
        return false;
    }

}

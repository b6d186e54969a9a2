package com.renrefen.baselib.base.activity_fragment;

import android.app.Application;

/**
 * Activity、Fragment 层的初始化
 */
public class ActivityFragmentHelper {

    /**
     * 开始监听应用的前后台切换；重复调用无影响
     */
    public static void init(Application application) {
        ForegroundMonitor.register(application);
    }
}

package com.renrefen.clean.common.activity_listener.listener;

import android.app.Activity;

/**
 * description: Activity详情的监听
 */
public abstract class OnActivityDetailsListener {

    /**
     * Activity创建
     */
    public void onCreate(Activity activity) {

    }

    /**
     * Activity回连异常
     */
    public abstract void onError(Activity activity);

    /**
     * Activity回连成功，message信息中可带data数据
     *
     * @param message act之间传递的信息
     * @param data    act通知的数据
     */
    public abstract void onFinish(Activity activity, String message, String data);

    /**
     * Activity回到前台
     */
    public void onResume(Activity activity) {

    }

}

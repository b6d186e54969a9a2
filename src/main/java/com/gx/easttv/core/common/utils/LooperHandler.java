package com.gx.easttv.core.common.utils;

import android.os.Handler;

/**
 * 绑定在创建它的线程的Looper上的Handler，execute把任务按顺序交给该线程执行。
 */
public class LooperHandler extends Handler {

    public void execute(Runnable runnable) {
        post(runnable);
    }
}

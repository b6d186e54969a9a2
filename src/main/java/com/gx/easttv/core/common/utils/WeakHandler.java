package com.gx.easttv.core.common.utils;

import android.os.Handler;
import android.os.Looper;

/**
 * 在指定Looper上执行任务的Handler；持有者销毁时用removeCallbacksAndMessages(null)清掉未执行的任务。
 */
public class WeakHandler extends Handler {

    public WeakHandler(Looper looper) {
        super(looper);
    }
}

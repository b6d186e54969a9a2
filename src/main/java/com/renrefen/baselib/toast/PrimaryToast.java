package com.renrefen.baselib.toast;

import android.content.Context;
import android.widget.Toast;

/**
 * 应用同一时间只显示一个系统 Toast：新的出现前取消旧的
 */
public class PrimaryToast {

    private static Toast current;

    /**
     * 只能在主线程调用
     */
    static void show(Context context, CharSequence text, int duration) {
        dismissCurrent();
        current = Toast.makeText(context.getApplicationContext(), text, duration);
        current.show();
    }

    public static void dismissCurrent() {
        if (current != null) {
            current.cancel();
            current = null;
        }
    }
}

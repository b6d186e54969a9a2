package com.tellelix.tracker.circle;

import android.os.Build;
import android.view.WindowManager;

import com.tellelix.tracker.TelleLix;

/**
 * 圈选模式的待生效状态: 退出圈选时只做标记, 下次 Activity resume 时才关闭圈选
 */
public class PendingStatus {
    /**
     * 悬浮窗的窗口类型
     */
    @SuppressWarnings("deprecation")
    public static final int FLOAT_VIEW_TYPE = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
            ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_PHONE;

    private static volatile boolean sDisabled;

    public static void disable() {
        sDisabled = true;
    }

    public static void syncModelOnResume() {
        if (sDisabled) {
            sDisabled = false;
            if (TelleLix.getInstance().isConfigClick()) {
                TelleLix.getInstance().stopCycleClick();
            }
        }
    }
}

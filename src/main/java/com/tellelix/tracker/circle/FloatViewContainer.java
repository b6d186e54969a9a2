package com.tellelix.tracker.circle;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * SDK 自己的悬浮窗的根 View; 这样的窗口不统计展现
 */
public class FloatViewContainer extends FrameLayout {

    public FloatViewContainer(Context context) {
        super(context);
    }
}

package com.tellelix.tracker.circle;

import android.content.Context;
import android.view.View;
import android.view.WindowManager;

import com.tellelix.tracker.TelleLix;

import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * 悬浮窗的添加和移除; 只移除和更新经它添加过的 View, 其他 View 直接忽略
 */
public class FloatWindowManager {
    private static FloatWindowManager sInstance;

    private final WindowManager mWindowManager;
    private final Set<View> mAddedViews = Collections.newSetFromMap(new WeakHashMap<View, Boolean>());

    private FloatWindowManager(Context context) {
        mWindowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
    }

    public static synchronized FloatWindowManager getInstance() {
        if (sInstance == null) {
            sInstance = new FloatWindowManager(TelleLix.getInstance().getContext());
        }
        return sInstance;
    }

    public void addView(View view, WindowManager.LayoutParams params) {
        if (mAddedViews.contains(view)) {
            mWindowManager.updateViewLayout(view, params);
            return;
        }
        mWindowManager.addView(view, params);
        mAddedViews.add(view);
    }

    public void removeView(View view) {
        if (mAddedViews.remove(view)) {
            mWindowManager.removeView(view);
        }
    }

    public void updateViewLayout(View view, WindowManager.LayoutParams params) {
        if (mAddedViews.contains(view)) {
            mWindowManager.updateViewLayout(view, params);
        }
    }
}

package com.renrefen.baselib.toast.window;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

/**
 * 加在 Activity 自己窗口上的提示，关闭通知权限时也能显示；Activity 结束前要 cancelAll
 */
public class WindowToast {

    private static final List<WindowToast> showing = new ArrayList<>();
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    private final Activity activity;
    private final TextView view;
    private final int duration;
    private final Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            cancel();
        }
    };

    private WindowToast(Activity activity, CharSequence text, int duration) {
        this.activity = activity;
        this.duration = duration;
        float density = activity.getResources().getDisplayMetrics().density;
        view = new TextView(activity);
        view.setText(text);
        view.setTextColor(Color.WHITE);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        int padding = (int) (12 * density);
        view.setPadding(padding, padding / 2, padding, padding / 2);
        GradientDrawable background = new GradientDrawable();
        background.setColor(0xCC000000);
        background.setCornerRadius(6 * density);
        view.setBackground(background);
    }

    /**
     * @param duration {@link Toast#LENGTH_SHORT} 或 {@link Toast#LENGTH_LONG}
     */
    public static WindowToast makeText(Activity activity, CharSequence text, int duration) {
        return new WindowToast(activity, text, duration);
    }

    public void show() {
        if (activity.isFinishing() || showing.contains(this)) {
            return;
        }
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.width = WindowManager.LayoutParams.WRAP_CONTENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.type = WindowManager.LayoutParams.TYPE_APPLICATION;
        params.format = PixelFormat.TRANSLUCENT;
        params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE;
        params.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        params.y = (int) (64 * activity.getResources().getDisplayMetrics().density);
        activity.getWindowManager().addView(view, params);
        showing.add(this);
        mainHandler.postDelayed(hideRunnable, duration == Toast.LENGTH_LONG ? 3500 : 2000);
    }

    private void cancel() {
        mainHandler.removeCallbacks(hideRunnable);
        if (showing.remove(this)) {
            activity.getWindowManager().removeViewImmediate(view);
        }
    }

    /**
     * 移除所有还在显示的 WindowToast
     */
    public static void cancelAll() {
        for (WindowToast toast : new ArrayList<>(showing)) {
            toast.cancel();
        }
    }
}

package com.renrefen.baselib.systembar;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * 一个窗口的状态栏与导航栏设置：先用 set 方法记下，apply 时一起写入窗口
 */
public class SystemBar {

    private Activity activity;
    private Integer color;
    private boolean darkFont;
    private boolean navigationBarDark;
    private boolean statusBarTransparent;
    private boolean navigationBarTransparent;

    private SystemBar(Activity activity) {
        this.activity = activity;
    }

    public static SystemBar create(Activity activity) {
        return new SystemBar(activity);
    }

    /**
     * 窗口的 DecorView；没有 Activity 或窗口时为 null
     */
    public View getView() {
        if (activity == null || activity.getWindow() == null) {
            return null;
        }
        return activity.getWindow().getDecorView();
    }

    /**
     * 状态栏使用深色文字与图标
     */
    public SystemBar setDarkFont(boolean darkFont) {
        this.darkFont = darkFont;
        return this;
    }

    public SystemBar setColor(int color) {
        this.color = color;
        return this;
    }

    public SystemBar setNavigationBarDark(boolean navigationBarDark) {
        this.navigationBarDark = navigationBarDark;
        return this;
    }

    /**
     * 没有设置颜色时状态栏透明
     */
    public SystemBar setStatusBarTransparent(boolean statusBarTransparent) {
        this.statusBarTransparent = statusBarTransparent;
        return this;
    }

    public SystemBar setNavigationBarTransparent(boolean navigationBarTransparent) {
        this.navigationBarTransparent = navigationBarTransparent;
        return this;
    }

    public void apply() {
        View decorView = getView();
        if (decorView == null) {
            return;
        }
        Window window = activity.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        if (color != null) {
            window.setStatusBarColor(color);
        } else if (statusBarTransparent) {
            window.setStatusBarColor(Color.TRANSPARENT);
        }
        if (navigationBarTransparent) {
            window.setNavigationBarColor(Color.TRANSPARENT);
        }
        int flags = decorView.getSystemUiVisibility();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            flags = darkFont ? flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR : flags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            flags = navigationBarDark ? flags | View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR : flags & ~View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR;
        }
        decorView.setSystemUiVisibility(flags);
    }

    /**
     * 释放对 Activity 的引用，之后 apply 不再生效
     */
    public void destroy() {
        activity = null;
    }
}

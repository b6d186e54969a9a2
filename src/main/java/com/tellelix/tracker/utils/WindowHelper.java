package com.tellelix.tracker.utils;

import android.app.Activity;
import android.view.View;

import com.tellelix.tracker.TrackMethodHook;
import com.tellelix.tracker.circle.FloatViewContainer;
import com.tellelix.tracker.processor.ProcessorCenter;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;

/**
 * 列出应用的所有窗口 (Activity, Dialog, PopupWindow, 悬浮窗) 的根 View
 */
public class WindowHelper {
    private static boolean sInited;
    private static Method sGetInstance;
    private static Field sViewsField;

    /**
     * 只在第一次调用时查找 WindowManagerGlobal 的窗口列表
     */
    public static synchronized void init() {
        if (sInited) {
            return;
        }
        sInited = true;
        try {
            Class<?> clazz = Class.forName("android.view.WindowManagerGlobal");
            sGetInstance = clazz.getMethod("getInstance");
            sViewsField = clazz.getDeclaredField("mViews");
            sViewsField.setAccessible(true);
        } catch (Throwable e) {
            LogUtil.d(e);
            sViewsField = null;
        }
    }

    /**
     * 取不到窗口列表时只返回当前 Activity 的窗口
     */
    public static View[] getWindowViews() {
        if (sViewsField != null) {
            try {
                Object views = sViewsField.get(sGetInstance.invoke(null));
                if (views instanceof List) {
                    return ((List<?>) views).toArray(new View[0]);
                }
                if (views instanceof View[]) {
                    return ((View[]) views).clone();
                }
            } catch (Exception e) {
                LogUtil.d(e);
            }
        }
        Activity activity = ProcessorCenter.coreAppState() == null ? null : ProcessorCenter.coreAppState().getResumedActivity();
        return activity == null ? new View[0] : new View[]{activity.getWindow().getDecorView()};
    }

    /**
     * 窗口种类: /MainWindow (Activity), /DialogWindow, /PopupWindow, /CustomWindow,
     * SDK 自己的悬浮窗为 /Ignored
     */
    public static String getWindowPrefix(View root) {
        if (root instanceof FloatViewContainer) {
            return "/Ignored";
        }
        Activity activity = getActivity(root);
        if (activity != null && activity.getWindow() != null && activity.getWindow().peekDecorView() == root) {
            return "/MainWindow";
        }
        String className = root.getClass().getName();
        if (className.contains("PopupWindow")) {
            return "/PopupWindow";
        }
        if (className.contains("DecorView")) {
            return "/DialogWindow";
        }
        return "/CustomWindow";
    }

    /**
     * 窗口所属的 Activity. DecorView 的 context 不一定指向 Activity, 此时看它的内容区的 context
     */
    static Activity getActivity(View root) {
        Activity activity = TrackMethodHook.getActivityFromContext(root.getContext());
        if (activity == null) {
            View content = root.findViewById(android.R.id.content);
            if (content != null) {
                activity = TrackMethodHook.getActivityFromContext(content.getContext());
            }
        }
        return activity;
    }
}

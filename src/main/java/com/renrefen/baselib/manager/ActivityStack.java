package com.renrefen.baselib.manager;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * 已创建、尚未结束的 Activity，按创建顺序排列；只在主线程使用
 */
public class ActivityStack {

    private static final List<Activity> activities = new ArrayList<>();

    /**
     * 同一个 Activity 只记录一次
     */
    public static void add(Activity activity) {
        if (activity != null && !activities.contains(activity)) {
            activities.add(activity);
        }
    }

    /**
     * 不在栈中时什么都不做，所以 finish 与 onDestroy 都可以调用
     */
    public static void remove(Activity activity) {
        activities.remove(activity);
    }

    public static void removeActivity(Activity activity) {
        remove(activity);
    }

    public static boolean hasActivities() {
        return !activities.isEmpty();
    }

    /**
     * @param className Activity 类的全名（getCanonicalName）
     */
    public static boolean hasActivity(String className) {
        for (Activity activity : activities) {
            if (activity.getClass().getCanonicalName().equals(className)) {
                return true;
            }
        }
        return false;
    }
}

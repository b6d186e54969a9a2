package com.tellelix.tracker.utils;

/**
 * 按类名判断对象类型, 接入方没有引入对应的库时返回 false
 */
public class ClassExistHelper {
    private static final Class<?> sAndroidXRecyclerView = find("androidx.recyclerview.widget.RecyclerView");
    private static final Class<?> sSupportRecyclerView = find("android.support.v7.widget.RecyclerView");
    private static final Class<?> sSupportViewPager = find("android.support.v4.view.ViewPager");

    private static Class<?> find(String className) {
        try {
            return Class.forName(className);
        } catch (Throwable e) {
            return null;
        }
    }

    public static boolean instanceOfAndroidXRecyclerView(Object view) {
        return sAndroidXRecyclerView != null && sAndroidXRecyclerView.isInstance(view);
    }

    public static boolean instanceOfSupportRecyclerView(Object view) {
        return sSupportRecyclerView != null && sSupportRecyclerView.isInstance(view);
    }

    public static boolean instanceOfSupportViewPager(Object view) {
        return sSupportViewPager != null && sSupportViewPager.isInstance(view);
    }
}

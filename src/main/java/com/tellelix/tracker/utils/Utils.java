package com.tellelix.tracker.utils;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

public class Utils {

    public static int dp2Px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * 匿名类没有简单类名, 用去掉包名的类名 (如 MainActivity$1)
     */
    public static String getSimpleClassName(Class<?> clazz) {
        String name = clazz.getSimpleName();
        if (TextUtils.isEmpty(name)) {
            name = clazz.getName().substring(clazz.getName().lastIndexOf('.') + 1);
        }
        return name;
    }

    public static boolean isViewClickable(View view) {
        return view != null && (view.isClickable() || view.isLongClickable());
    }
}

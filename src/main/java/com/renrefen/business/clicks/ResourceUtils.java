package com.renrefen.business.clicks;

import android.support.annotation.StringRes;

import com.renrefen.baselib.AppContext;

/**
 * 读取应用资源
 */
public class ResourceUtils {
    public static String getString(@StringRes int resId) {
        return AppContext.getContext().getString(resId);
    }
}

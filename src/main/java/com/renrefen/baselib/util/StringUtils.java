package com.renrefen.baselib.util;

import android.text.TextUtils;

/**
 * 字符串比较工具
 */
public class StringUtils {

    public static boolean isEqual(CharSequence a, CharSequence b) {
        return TextUtils.equals(a, b);
    }
}

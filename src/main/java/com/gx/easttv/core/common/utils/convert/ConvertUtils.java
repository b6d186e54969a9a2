package com.gx.easttv.core.common.utils.convert;

import com.gx.easttv.core.common.utils.number.NumberUtils;

/**
 * 类型转换工具，解析规则同{@link NumberUtils}
 */
public class ConvertUtils {

    public static int parseInt(String text) {
        return NumberUtils.parseInt(text, 0);
    }

    public static int toInt(String text) {
        return NumberUtils.parseInt(text, 0);
    }

    public static long parseLong(String text) {
        return NumberUtils.parseLong(text, 0L);
    }
}

package com.gx.easttv.core.common.utils.lang;

/**
 * 数字转换工具，规则同{@link com.gx.easttv.core.common.utils.number.NumberUtils}
 */
public class NumberUtils {

    public static long toLong(String text) {
        return com.gx.easttv.core.common.utils.number.NumberUtils.parseLong(text, 0L);
    }
}

package com.gx.easttv.core.common.utils;

/**
 * 判空工具，规则同{@link StringUtils2}
 */
public class EmptyUtils {

    public static boolean isNull(Object object) {
        return StringUtils2.isNull(object);
    }

    public static boolean isEmpty(Object object) {
        return StringUtils2.isEmpty(object);
    }
}

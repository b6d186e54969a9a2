package com.gx.easttv.core.common.utils;

import java.util.Collection;
import java.util.Map;

/**
 * 对象判空工具
 */
public class StringUtils2 {

    public static boolean isNull(Object object) {
        return object == null;
    }

    /**
     * null、空字符序列、空集合与空Map都算空，其他对象只要不为null就不空。
     */
    public static boolean isEmpty(Object object) {
        if (object == null) {
            return true;
        }
        if (object instanceof CharSequence) {
            return ((CharSequence) object).length() == 0;
        }
        if (object instanceof Collection) {
            return ((Collection<?>) object).isEmpty();
        }
        if (object instanceof Map) {
            return ((Map<?, ?>) object).isEmpty();
        }
        return false;
    }
}

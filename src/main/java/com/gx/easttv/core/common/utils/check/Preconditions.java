package com.gx.easttv.core.common.utils.check;

/**
 * 参数检查工具，只做判断，不抛异常。
 */
public class Preconditions {

    public static boolean isEmpty(CharSequence text) {
        return com.gx.easttv.core.common.utils.text.Preconditions.isEmpty(text);
    }

    /**
     * @return 是否不为null
     */
    public static boolean checkNotNull(CharSequence text) {
        return text != null;
    }
}

package com.gx.easttv.core.common.utils.lang;

/**
 * 字符串工具，所有方法都接受null。
 */
public class StringUtils {

    public static boolean equals(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }

    public static boolean contains(String text, String part) {
        return text != null && part != null && text.contains(part);
    }

    public static boolean endsWith(String text, String suffix) {
        return text != null && suffix != null && text.endsWith(suffix);
    }

    /**
     * @return 最后一个分隔符之后的部分；text为null时为null，找不到分隔符时为空串
     */
    public static String substringAfterLast(String text, String separator) {
        if (text == null || text.isEmpty()) {
            return text;
        }
        if (separator == null || separator.isEmpty()) {
            return "";
        }
        int index = text.lastIndexOf(separator);
        if (index < 0 || index == text.length() - separator.length()) {
            return "";
        }
        return text.substring(index + separator.length());
    }
}

package com.gx.easttv.core.common.utils.text;

import java.util.Locale;

/**
 * 字符串判断工具，所有方法都接受null。
 */
public class Preconditions {

    public static boolean isEmpty(CharSequence text) {
        return text == null || text.length() == 0;
    }

    public static String nullToEmpty(String text) {
        return text == null ? "" : text;
    }

    /**
     * 两者都为null时相等。
     */
    public static boolean isEqual(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }

    public static boolean isEquals(String a, String b) {
        return isEqual(a, b);
    }

    public static boolean equals(String a, String b) {
        return isEqual(a, b);
    }

    public static boolean equalsIgnoreCase(String a, String b) {
        return a == null ? b == null : a.equalsIgnoreCase(b);
    }

    public static boolean startsWith(String text, String prefix) {
        return text != null && prefix != null && text.startsWith(prefix);
    }

    public static boolean startsWithAny(String text, String... prefixes) {
        if (prefixes != null) {
            for (String prefix : prefixes) {
                if (startsWith(text, prefix)) {
                    return true;
                }
            }
        }
        return false;
    }

    public static boolean endsWithAny(String text, String... suffixes) {
        if (text != null && suffixes != null) {
            for (String suffix : suffixes) {
                if (suffix != null && text.endsWith(suffix)) {
                    return true;
                }
            }
        }
        return false;
    }

    public static String toLowerCase(String text) {
        return text == null ? null : text.toLowerCase(Locale.US);
    }
}

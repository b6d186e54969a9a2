package com.renrefen.baselib.util;

import android.text.TextUtils;

import java.text.DecimalFormat;
import java.util.Locale;

/**
 * 数字与字符串的解析、比较工具；所有方法都接受 null
 */
public class NumberParser {

    public static boolean isEmpty(CharSequence text) {
        return TextUtils.isEmpty(text);
    }

    /**
     * 空串即无效
     */
    public static boolean isInvalid(CharSequence text) {
        return TextUtils.isEmpty(text);
    }

    public static boolean isEqual(CharSequence a, CharSequence b) {
        return TextUtils.equals(a, b);
    }

    public static boolean isEquals(CharSequence a, CharSequence b) {
        return TextUtils.equals(a, b);
    }

    public static boolean equals(CharSequence a, CharSequence b) {
        return TextUtils.equals(a, b);
    }

    public static boolean contains(String text, String part) {
        return text != null && part != null && text.contains(part);
    }

    /**
     * text 包含 parts 中任意一个
     */
    public static boolean containsSub(String text, String... parts) {
        if (text == null || parts == null) {
            return false;
        }
        for (String part : parts) {
            if (contains(text, part)) {
                return true;
            }
        }
        return false;
    }

    /**
     * url 是否落在 path 这个路径上
     */
    public static boolean isPathMatch(String url, String path) {
        return contains(url, path);
    }

    /**
     * 去掉参数后，url 是否以 path 结尾
     */
    public static boolean isSameUrl(String url, String path) {
        if (url == null || path == null) {
            return false;
        }
        int queryStart = url.indexOf('?');
        return (queryStart >= 0 ? url.substring(0, queryStart) : url).endsWith(path);
    }

    public static boolean startsWith(CharSequence text, CharSequence prefix) {
        return text != null && prefix != null && text.toString().startsWith(prefix.toString());
    }

    public static boolean endsWith(CharSequence text, CharSequence suffix) {
        return text != null && suffix != null && text.toString().endsWith(suffix.toString());
    }

    /**
     * 没有以 suffix 结尾时补上
     */
    public static String ensureSuffix(String text, String suffix) {
        if (text == null || suffix == null || text.endsWith(suffix)) {
            return text;
        }
        return text + suffix;
    }

    /**
     * beginIndex 越界时返回空串
     */
    public static String substring(String text, int beginIndex) {
        if (text == null) {
            return null;
        }
        return beginIndex >= 0 && beginIndex <= text.length() ? text.substring(beginIndex) : "";
    }

    /**
     * 按 separator 原样切分（不当作正则）；null 返回长度为 0 的数组
     */
    public static String[] split(String text, String separator) {
        if (text == null) {
            return new String[0];
        }
        if (TextUtils.isEmpty(separator)) {
            return new String[]{text};
        }
        return TextUtils.split(text, java.util.regex.Pattern.quote(separator));
    }

    public static String toLowerCase(String text) {
        return text == null ? null : text.toLowerCase(Locale.ENGLISH);
    }

    /**
     * 无法解析时为 0
     */
    public static int toInt(String text) {
        try {
            return Integer.parseInt(text.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * 无法解析时为 0
     */
    public static float parseFloat(String text) {
        try {
            return Float.parseFloat(text.trim());
        } catch (Exception e) {
            return 0f;
        }
    }

    /**
     * 数字加千分位，例如 "12345" 为 "12,345"；不是数字时原样返回
     */
    public static String formatNumber(String number) {
        try {
            return new DecimalFormat("#,##0.##").format(new java.math.BigDecimal(number.trim()));
        } catch (Exception e) {
            return number;
        }
    }
}

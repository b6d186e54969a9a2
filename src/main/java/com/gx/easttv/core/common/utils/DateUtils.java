package com.gx.easttv.core.common.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 日期工具
 */
public class DateUtils {

    /**
     * @param millis  时间戳（毫秒）
     * @param pattern SimpleDateFormat格式，如"yyyy-MM-dd"
     */
    public static String format(long millis, String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(millis));
    }
}

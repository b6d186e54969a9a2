/*
 * Date and time helpers. Each call builds its own SimpleDateFormat in the default locale and time
 * zone. isToday compares calendar fields through android Time, formatDuration renders seconds as
 * mm:ss or hh:mm:ss, and getTimeAgo turns elapsed time into a Chinese relative label.
 */
package com.renrefen.baselib.util;

import android.annotation.SuppressLint;
import android.text.format.Time;

import com.gx.easttv.core.common.utils.check.Preconditions;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

@SuppressLint("SimpleDateFormat")
public class DateUtil {

    /**
     * 判断给定的时间是不是当天
     */
    public static boolean isToday(long time) {

        // 当前时间
        Time today = new Time();
        today.setToNow();

        Time startTime = new Time();
        startTime.set(time);

        // Year, month and day of month are compared in the default time zone, so the result
        // depends on the device zone and not on a 24-hour window.
        if (startTime.year != today.year) {
            return false;
        }
        if (startTime.month != today.month) {
            return false;
        }
        if (startTime.monthDay != today.monthDay) {
            return false;
        }

        return true;
    }

    public static String formatDay(long time) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        return sdf.format(new Date(time));
    }

    /**
     * 格式化时间字符串
     *
     * @param date   日期
     * @param format 格式
     * @return 格式化后的字符串
     */
    public static String formatDate(Date date, String format) {
        // An empty format yields an empty string instead of a pattern error.
        if (Preconditions.isEmpty(format)) {
            return "";
        }
        SimpleDateFormat sdf = new SimpleDateFormat(format);
        return sdf.format(date);
    }

    /**
     * 将指定格式的日期字符串(eg."2017-03-08 08:05:59")转换成Date对象
     *
     * @param strDate 时间字符串
     * @param format  解析的格式
     * @return 转化后的Date对象
     */
    public static Date parseDate(String strDate, String format) {
        Date date = null;
        try {
            SimpleDateFormat sdf = new SimpleDateFormat(format);
            // Parse failures, including a null input or a bad pattern, are swallowed and leave the
            // result null.
            date = sdf.parse(strDate);
        } catch (Exception e) {

        }
        return date;
    }

    /**
     * 描述：格式化秒为00:00:00格式.
     *
     * @param seconds 秒.
     * @return String 格化后的字符串.
     */
    public static String formatDuration(long seconds) {

        // Any negative duration prints as "00:00".
        if (seconds < 0) {
            return "00:00";
        }
        long hours = seconds / 3600;
        long MINUTES_OF_HOUR = 60;
        // For 3725 seconds: hours 1, minutes 2, seconds 5, giving "01:02:05"; 125 seconds gives
        // "02:05". Hours never wrap, so 360000 seconds starts with "100:".
        long minutes = (seconds / 60) % MINUTES_OF_HOUR;
        long remSeconds = seconds % 60;
        StringBuilder sb = new StringBuilder();

        sb.append(padNumber(2, minutes)).append(':').append(padNumber(2, remSeconds));

        if (hours > 0) {
            sb.insert(0, padNumber(2, hours) + ':');
        }

        return sb.toString();
    }

    private static String padNumber(int desiredLength, long number) {

        // Width is at least 2, so the pattern is "%02d" or wider.
        if (desiredLength < 2) {
            desiredLength = 2;
        }

        return String.format("%0" + desiredLength + "d", number);
    }

    public static String getTimeAgo(Date time) {
        long nowTime = Calendar.getInstance().getTimeInMillis();
        if (time == null) {
            return null;
        }
        // Elapsed whole seconds; a time in the future makes this negative.
        long timeDiff = (nowTime - time.getTime()) / 1000;
        String strTime;
        // 31536000 is 365 days in seconds. For example, 90 seconds gives "1分前" and 7200 seconds
        // gives "2小时前"; a difference of 1 second or less, including future times, gives "1秒前".
        if (timeDiff > 31536000) {
            strTime = (int) (timeDiff / 31536000) + "年前";
        } else if (timeDiff > 24 * 60 * 60) {
            strTime = (int) (timeDiff / (24 * 60 * 60)) + "天前";
        } else if (timeDiff > 60 * 60) {
            strTime = (int) (timeDiff / (60 * 60)) + "小时前";
        } else if (timeDiff > 60) {
            strTime = (int) (timeDiff / 60) + "分前";
        } else if (timeDiff > 1) {
            strTime = timeDiff + "秒前";
        } else {
            strTime = "1秒前";
        }
        return strTime;
    }
}

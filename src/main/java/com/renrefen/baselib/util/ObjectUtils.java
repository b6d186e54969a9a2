package com.renrefen.baselib.util;

import android.content.Context;
import android.text.TextUtils;
import android.text.format.DateFormat;

import com.gx.easttv.core.common.utils.ContextUtils;
import com.gx.easttv.core.common.utils.StringUtils2;

import java.io.BufferedReader;
import java.io.FileReader;
import java.lang.reflect.Array;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 对象判空等通用工具
 */
public class ObjectUtils {

    public static boolean isNull(Object object) {
        return object == null;
    }

    public static boolean isNotNull(Object object) {
        return object != null;
    }

    /**
     * 任意一个为 null 即返回 true
     */
    public static boolean isAnyNull(Object... objects) {
        if (objects == null) {
            return true;
        }
        for (Object object : objects) {
            if (object == null) {
                return true;
            }
        }
        return false;
    }

    /**
     * null、空字符串、空集合、空 Map 与长度为 0 的数组都算空；其它对象只要不为 null 就不算空
     */
    public static boolean isEmpty(Object object) {
        if (object != null && object.getClass().isArray()) {
            return Array.getLength(object) == 0;
        }
        return StringUtils2.isEmpty(object);
    }

    public static boolean isNullOrEmpty(Object object) {
        return isEmpty(object);
    }

    public static boolean isEmptyString(CharSequence text) {
        return TextUtils.isEmpty(text);
    }

    public static boolean isEmptyText(CharSequence text) {
        return TextUtils.isEmpty(text);
    }

    public static boolean isTextEmpty(CharSequence text) {
        return TextUtils.isEmpty(text);
    }

    /**
     * null 或只含空白字符
     */
    public static boolean isBlank(CharSequence text) {
        return text == null || text.toString().trim().length() == 0;
    }

    public static boolean isBlankString(CharSequence text) {
        return isBlank(text);
    }

    /**
     * 对象的文字形式，对象为 null 时返回 nullText
     */
    public static String format(Object object, String nullText) {
        return object == null ? nullText : String.valueOf(object);
    }

    /**
     * 按兑换比例把金币数换算成金额，保留两位小数（舍去）；比例无效时为 "0.00"
     */
    public static String calculateByRatio(String amount, String ratio) {
        try {
            BigDecimal divisor = new BigDecimal(ratio.trim());
            if (divisor.signum() != 0) {
                return new BigDecimal(amount.trim()).divide(divisor, 2, RoundingMode.DOWN).toPlainString();
            }
        } catch (Exception e) {
            // 没有比例或不是数字
        }
        return "0.00";
    }

    /**
     * 读取 /proc/pid/cmdline 得到进程名，读取失败返回 null
     */
    public static String getProcessName(int pid) {
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader("/proc/" + pid + "/cmdline"));
            String processName = reader.readLine();
            if (!TextUtils.isEmpty(processName)) {
                processName = processName.trim();
                int end = processName.indexOf('\0');
                return end >= 0 ? processName.substring(0, end) : processName;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }

    /**
     * 系统时间是否使用 24 小时制
     */
    public static boolean is24HourFormat(Context context) {
        return DateFormat.is24HourFormat(context);
    }

    public static boolean isNetworkAvailable(Context context) {
        return ContextUtils.isNetworkConnected(context);
    }

    public static boolean isNetworkConnected(Context context) {
        return ContextUtils.isNetworkConnected(context);
    }

    /**
     * url 中 ? 之后的参数，按出现的顺序；没有值的参数记为空字符串
     */
    public static LinkedHashMap<String, String> parseParams(String url) {
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        if (TextUtils.isEmpty(url) || url.indexOf('?') < 0) {
            return params;
        }
        String query = url.substring(url.indexOf('?') + 1);
        int fragment = query.indexOf('#');
        if (fragment >= 0) {
            query = query.substring(0, fragment);
        }
        for (String pair : query.split("&")) {
            if (pair.length() == 0) {
                continue;
            }
            int eq = pair.indexOf('=');
            if (eq < 0) {
                params.put(pair, "");
            } else {
                params.put(pair.substring(0, eq), pair.substring(eq + 1));
            }
        }
        return params;
    }

    /**
     * 去掉 url 原有的参数，再把 params 依次拼接到 ? 之后
     *
     * @param encode true 时参数值做 UTF-8 编码
     */
    public static String appendParams(String url, Map<String, String> params, boolean encode) {
        if (TextUtils.isEmpty(url)) {
            return url;
        }
        int queryStart = url.indexOf('?');
        String base = queryStart >= 0 ? url.substring(0, queryStart) : url;
        if (isEmpty(params)) {
            return base;
        }
        StringBuilder builder = new StringBuilder(base).append('?');
        boolean first = true;
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (!first) {
                builder.append('&');
            }
            first = false;
            String value = entry.getValue() == null ? "" : entry.getValue();
            if (encode) {
                try {
                    value = URLEncoder.encode(value, "UTF-8");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            builder.append(entry.getKey()).append('=').append(value);
        }
        return builder.toString();
    }
}

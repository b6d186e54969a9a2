/*
 * Formats count strings for display and copies text to the system clipboard. Both format methods
 * parse the string to a float, return "" for empty input and "0" for zero or negative values, and
 * otherwise shorten large counts with one of two suffix styles.
 */
package com.renrefen.clean.video.videodetail.util;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.TextUtils;

import com.renrefen.baselib.util.NumberParser;
import com.renrefen.business.clicks.ResourceUtils;
import com.renrefen.clean.R;

import java.text.DecimalFormat;

public class VideoTextUtils {
    public static String formatCount(String count){
        if(TextUtils.isEmpty(count)){
            return "";
        }
        float number = NumberParser.parseFloat(count);
        if (number>0){
            DecimalFormat format = new DecimalFormat("#0.#");
            // For example, 25000000 becomes "2.5 " followed by the ten-million string resource.
            if (number>= 10000000){
                String formatStr = format.format(number / 10000000f) + " " + ResourceUtils.getString(R.string.ten_million);
                count = formatStr;
            } else if (number< 10000000 && number>10000){
                String formatStr = format.format(number / 10000f) + " w";
                count = formatStr;
            }
        }else {
            count = "0";
        }
        return count;
    }
    public static String formatCountChinese(String count){
        if(TextUtils.isEmpty(count)){
            return "";
        }
        float number = NumberParser.parseFloat(count);
        if (number>0){
            DecimalFormat format = new DecimalFormat("#0.#");
            if (number>= 100000){
                // At 100000 and above the decimal is cut off; for example, 123456 becomes "12 万".
                String formatStr = (int)(number / 10000f) + " 万";
                return  formatStr;
            } else if (number< 100000 && number>=10000){
                // For example, 15000 becomes "1.5 万"; below 10000 the original string is returned.
                String formatStr = format.format(number / 10000f) + " 万";
                return formatStr;
            }
        }else {
            count = "0";
            return  count;
        }
        return count;
    }
    /**
     * 复制到粘贴版
     */
    public static void copyToClipboard(Context context,  String link) {
        // 粘贴到剪贴板
        try {
            // Any exception while copying is printed and not rethrown, so callers get no signal of
            // failure.
            ClipboardManager clipboard = (ClipboardManager) context
                    .getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clip = ClipData.newPlainText("simple text",
                    link);
            clipboard.setPrimaryClip(clip);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

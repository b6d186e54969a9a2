/*
 * Copies non-empty text to the system clipboard as a plain-text clip labeled "text", and does
 * nothing when the context is null or the text is empty.
 */
package com.renrefen.baselib.util;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.TextUtils;

import com.gx.easttv.core.common.utils.StringUtils2;

public class ClipboardUtil {

    public static void copyToClipboard(Context context, String text) {
        if (!StringUtils2.isNull(context) && !TextUtils.isEmpty(text)) {
            ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clip = ClipData.newPlainText("text", text);
            clipboard.setPrimaryClip(clip);
        }
    }
}

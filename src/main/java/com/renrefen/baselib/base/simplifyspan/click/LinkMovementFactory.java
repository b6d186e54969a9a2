package com.renrefen.baselib.base.simplifyspan.click;

import android.text.method.LinkMovementMethod;
import android.text.method.MovementMethod;

/**
 * 让 TextView 响应 span 点击的 MovementMethod
 */
public class LinkMovementFactory {

    public static MovementMethod getInstance() {
        return LinkMovementMethod.getInstance();
    }
}

package com.gx.easttv.core.common.utils.text;

import com.gx.easttv.core.common.utils.number.NumberUtils;

/**
 * 整数解析，规则同{@link NumberUtils}
 */
public class IntParser {

    public static int parseInt(String text) {
        return NumberUtils.parseInt(text, 0);
    }
}

package com.renrefen.baselib.base.simplifyspan.text;

import com.renrefen.baselib.base.simplifyspan.model.StyledSpan;

/**
 * 指定颜色的一段文字
 */
public class ColorText extends StyledSpan {

    public ColorText(String text, int textColor) {
        super(text);
        this.textColor = textColor;
    }
}

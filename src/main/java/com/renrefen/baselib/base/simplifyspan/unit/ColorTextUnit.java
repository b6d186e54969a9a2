package com.renrefen.baselib.base.simplifyspan.unit;

import com.renrefen.baselib.base.simplifyspan.model.StyledSpan;

/**
 * 指定颜色的一段文字（如数字后的单位）
 */
public class ColorTextUnit extends StyledSpan {

    public ColorTextUnit(String text, int textColor) {
        super(text);
        this.textColor = textColor;
    }
}

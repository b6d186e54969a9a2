package com.renrefen.baselib.base.simplifyspan.customspan;

import android.support.annotation.NonNull;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.renrefen.baselib.base.simplifyspan.click.ClickHandler;
import com.renrefen.baselib.base.simplifyspan.model.ClickConfig;

/**
 * 点击范围：按配置上色，不加下划线，点击时依次通知范围内的 {@link ClickHandler}
 */
public class ClickableCustomSpan extends ClickableSpan {

    private final ClickConfig config;

    public ClickableCustomSpan(ClickConfig config) {
        this.config = config;
    }

    @Override
    public void onClick(@NonNull View widget) {
        if (config.getClickHandlers() == null) {
            return;
        }
        for (ClickHandler handler : config.getClickHandlers()) {
            handler.onClick(widget);
        }
    }

    @Override
    public void updateDrawState(@NonNull TextPaint ds) {
        if (config.getTextColor() != 0) {
            ds.setColor(config.getTextColor());
        }
        if (config.getBackgroundColor() != 0) {
            ds.bgColor = config.getBackgroundColor();
        }
        ds.setUnderlineText(false);
    }
}

package com.renrefen.baselib.base.simplifyspan.customspan;

import android.graphics.Paint;
import android.support.annotation.NonNull;
import android.text.TextPaint;
import android.text.style.AbsoluteSizeSpan;
import android.widget.TextView;

/**
 * 改字号（dp）并与 TextView 其余文字对齐：align 1 顶部对齐，2 居中，其它为基线
 */
public class CustomAbsoluteSizeSpan extends AbsoluteSizeSpan {

    private final TextView textView;
    private final int align;

    public CustomAbsoluteSizeSpan(String plainText, String spanText, int size, TextView textView, int align) {
        super(size, true);
        this.textView = textView;
        this.align = align;
    }

    @Override
    public void updateDrawState(@NonNull TextPaint ds) {
        super.updateDrawState(ds);
        Paint.FontMetrics span = ds.getFontMetrics();
        Paint.FontMetrics view = textView.getPaint().getFontMetrics();
        if (align == 1) {
            ds.baselineShift += (int) (view.ascent - span.ascent);
        } else if (align == 2) {
            ds.baselineShift += (int) (((view.ascent + view.descent) - (span.ascent + span.descent)) / 2);
        }
    }
}

/*
 * Sizes and draws a text view to the tight pixel box of its glyphs, with no font padding around
 * them. onMeasure replaces the standard size with that box, and onDraw paints the string shifted
 * so the glyphs' top-left corner lands at the view's origin; both refill the shared textBounds
 * through measureTextBounds.
 */
package com.renrefen.clean.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

public class BorderlessTextView extends AppCompatTextView {
    private Paint textPaint;
    private Rect textBounds = new Rect();

    public BorderlessTextView(Context context) {
        this(context, null);
    }

    public BorderlessTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BorderlessTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        textPaint = getPaint(); //just need to call once
    }

    /**
     * Fills textBounds with the box of the current text relative to the baseline origin, so top is
     * usually negative; returns the same string for drawing.
     */
    private String measureTextBounds(Paint textPaint,
                                     Rect textBounds) {
        String text = getText().toString();
        int textStrLen = text.length();
        textPaint.getTextBounds(text, 0, textStrLen, textBounds);
        if (textStrLen == 0) { // preserve horizontal offset if string is empty
            textBounds.right = textBounds.left;
        }
        return text;
    }

    private void drawTextContent(Canvas canvas) {
        String text = measureTextBounds(textPaint, textBounds);
        // Kept before the offset below moves the rectangle, because the draw position is derived
        // from them.
        int oldLeft = textBounds.left;
        int oldBottom = textBounds.bottom;
        // Afterwards top is 0 and bottom is the glyph height: with top -30 and bottom 8, the
        // baseline goes to 38 - 8 = 30 and the glyph top lands at 0.
        textBounds.offset(-textBounds.left, -textBounds.top);
        textPaint.setAntiAlias(true);
        textPaint.setColor(getCurrentTextColor());
        canvas.drawText(text, -oldLeft, textBounds.bottom - oldBottom, textPaint);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // super.onDraw is not called, so only this hand-placed string is painted.
        drawTextContent(canvas);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        measureTextBounds(textPaint, textBounds);
        setMeasuredDimension(textBounds.right - textBounds.left,
                textBounds.bottom - textBounds.top);
    }
}

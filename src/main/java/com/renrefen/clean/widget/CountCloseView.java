/*
 * Counts down whole seconds inside a round view, then shows a cross and becomes clickable. Callers
 * set the count with setCountTime, then call startCountdown, which posts a runnable on the view's
 * message queue once per second to decrement the count and redraw; onDraw shows the number while
 * it is positive and the cross otherwise.
 */
package com.renrefen.clean.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.renrefen.clean.R;

public class CountCloseView extends View {
    private Paint paint = new Paint();
    private float ringWidth;
    private int ringColor;
    private int textColor;
    private int countdown;
    private Runnable ticker;

    public CountCloseView(Context context) {
        this(context, null);
    }

    public CountCloseView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CountCloseView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CountCloseView);
        // Styleable indices: 3 is the ring colour, 1 the text and cross colour, 4 the stroke width
        // (default 2 px).
        ringColor = a.getColor(3, Color.WHITE);
        textColor = a.getColor(1, Color.WHITE);
        ringWidth = a.getDimension(4, 2);
        a.recycle();
    }

    public void startCountdown() {
        // A count of zero or less skips the timer and enables clicking at once.
        if (countdown <= 0) {
            setClickable(true);
            return;
        } else {
            setClickable(false);
        }
        // A ticker from an earlier start is removed, so only one counts down.
        removeCallbacks(ticker);
        postDelayed(ticker = new Runnable() {
            @Override
            public void run() {
                if (countdown >= 0) {
                    // Clickability is set from the value before the decrement; from 3 the view
                    // shows 3, 2, 1, then the cross at 0, and becomes clickable one second later
                    // when 0 drops to -1 and the ticker stops.
                    setClickable(countdown == 0);
                }
                countdown--;
                invalidate();
                // The runnable stops once the count has passed zero and the cross is shown.
                if (countdown >= 0) {
                    postDelayed(this, 1000);
                }
            }
        }, 1000);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int centre = getWidth() / 2;
        // Radius is half the width, so the text is sized for a view about as tall as it is wide.
        float radius = centre;
        paint.setColor(ringColor);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(ringWidth);
        paint.setAntiAlias(true);

        paint.setColor(textColor);
        if (countdown > 0) {
            String countStr = String.valueOf(countdown);
            paint.setStyle(Paint.Style.FILL);
            paint.setTextSize(radius * 1.3F);
            Paint.FontMetricsInt metricsInt = paint.getFontMetricsInt();
            // Places the baseline so that the box from ascent to descent is centred vertically in
            // the view's height.
            int y = (getHeight() - metricsInt.descent + metricsInt.ascent) / 2 - metricsInt.ascent;
            paint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText(countStr, centre, y, paint);
        } else {
            // The cross uses the STROKE style and ringWidth set above, in textColor, and runs from
            // a quarter to three quarters of the width on both axes.
            int start = centre / 2;
            int end = centre * 3 / 2;
            canvas.drawLine(start, start, end, end, paint);
            canvas.drawLine(start, end, end, start, paint);
        }
    }

    public void setCountTime(int time) {
        // Takes effect only on the next startCountdown; the view draws the cross while the count
        // is zero.
        countdown = time;
    }
}

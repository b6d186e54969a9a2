package com.fenvenex.shadow.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

/**
 * A close button that counts down first: it shows the seconds left, then "×", and only then does
 * a tap close.
 */
public class CountdownCloseView extends TextView {

    private int secondsLeft;
    private CountdownListener listener;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            secondsLeft--;
            if (listener != null) {
                listener.onCountdownTick(secondsLeft);
            }
            showState();
            if (secondsLeft > 0) {
                postDelayed(this, 1000);
            }
        }
    };

    public CountdownCloseView(Context context) {
        super(context);
    }

    public CountdownCloseView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * @param seconds how long before it can be closed; 0 closes at once
     */
    public void startCountdown(int seconds, final CountdownListener listener) {
        removeCallbacks(tick);
        this.listener = listener;
        this.secondsLeft = Math.max(0, seconds);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (secondsLeft <= 0 && listener != null) {
                    listener.onClose();
                }
            }
        });
        if (listener != null) {
            listener.onCountdownStart();
        }
        showState();
        if (secondsLeft > 0) {
            postDelayed(tick, 1000);
        }
    }

    private void showState() {
        setText(secondsLeft > 0 ? String.valueOf(secondsLeft) : "×");
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(tick);
        super.onDetachedFromWindow();
    }
}

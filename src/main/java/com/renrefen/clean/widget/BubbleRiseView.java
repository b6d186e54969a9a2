/*
 * Animates white bubbles of random size, speed and alpha rising from the bottom of the view and
 * vanishing at the top. The loop runs through drawing: each onDraw sends message 1 to a Handler on
 * a private HandlerThread, which spawns, moves bubbles and posts the next redraw, so one step runs
 * per frame. The list is guarded by synchronizing on itself, because drawBubbles runs on the UI
 * thread and updateBubbles on the handler thread. stop lets the bubbles on screen finish before
 * the loop ends; detaching clears them and replaces the thread so a later attach can start again.
 */
package com.renrefen.clean.widget;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.HandlerThread;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.renrefen.clean.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

public class BubbleRiseView extends View {

    private boolean stopping;

    /**
     * Field initialisers use system display metrics, so they need no view resources.
     */
    private float minRadius = dpToPx(20);
    private float minSpeed = dpToPx(8);
    private float maxSpeed = dpToPx(14);

    private Random random = new Random();
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private List<RisingBubble> bubbles = new ArrayList<>();

    private int maxBubbles;
    private int minAlpha;

    private HandlerThread handlerThread;
    private Handler handler;

    public BubbleRiseView(Context context) {
        this(context, null);
    }

    public BubbleRiseView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public BubbleRiseView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.BubbleRiseView);
        // Styleable index 0 is the bubble cap (default 10) and index 1 the lowest alpha (default
        // 100).
        maxBubbles = typedArray.getInteger(0, 10);
        minAlpha = typedArray.getInteger(1, 100);
        typedArray.recycle();

        // A HandlerThread can be started only once, so onDetachedFromWindow replaces it with a
        // fresh one after quit.
        handlerThread = new HandlerThread("BubbleRiseView");

        paint.setColor(Color.WHITE);
        // Per-bubble alpha is set before each circle is drawn, so this value is replaced at draw
        // time.
        paint.setAlpha(225);
        paint.setStyle(Paint.Style.FILL);
    }

    private void drawBubbles(Canvas canvas) {
        synchronized (bubbles) {
            for (RisingBubble bubble : bubbles) {
                paint.setAlpha(bubble.getAlpha());
                canvas.drawCircle(bubble.getX(),bubble.getY(),bubble.getRadius(), paint);
            }
        }
    }

    private RisingBubble createBubble(){
        RisingBubble bubble = new RisingBubble();
        bubble.setRadius(getRandomRadius());
        bubble.setX(randomX(bubble.getRadius()));
        bubble.setY(startY(bubble.getRadius()));
        bubble.setSpeed(getSpeed());
        bubble.setAlpha(getPaintAlpha());
        return bubble;
    }

    private boolean isDead(RisingBubble bubble){
        // Dead once the bubble's top edge reaches or passes the view's top.
        return bubble.getY() - bubble.getRadius() <= 0;
    }

    private void trySpawn() {
        // Spawning goes on while the count is at most maxBubbles, so the list can hold maxBubbles
        // + 1.
        if (bubbles.size() > maxBubbles) {
            return;
        }
        // Half of the steps add nothing, which spreads the bubbles out.
        if (random.nextBoolean()) {
            return;
        }
        RisingBubble created = createBubble();
        synchronized (bubbles) {
            bubbles.add(created);
        }
    }

    private void updateBubbles() {
        synchronized (bubbles) {
            Iterator<RisingBubble> iterator = bubbles.iterator();
            while (iterator.hasNext()) {
                RisingBubble bubble = iterator.next();
                // Each step moves a bubble up by its speed in px.
                bubble.setY(bubble.getY() - bubble.getSpeed());
                if (isDead(bubble)) {
                    iterator.remove();
                }
            }
        }
    }
    

    private int measureSize(int spec, int defaultValue) {
        int result = 0;
        int mode = MeasureSpec.getMode(spec); // 测量模式
        int size = MeasureSpec.getSize(spec); // 测量尺寸
        if (mode == MeasureSpec.EXACTLY) {
            result = size;
        } else if (mode == MeasureSpec.AT_MOST) {
            // AT_MOST with 200 px available gives min(300, 200) = 200; UNSPECIFIED gives the 300
            // default.
            result = Math.min(defaultValue, size);
        } else {
            result = defaultValue;
        }
        return result;
    }

    private float randomX(float margin) {
        // A point near an edge is pushed inward by the radius; with width 1000 and radius 50, 20
        // becomes 70 and 980 becomes 930.
        float result = getMeasuredWidth() * random.nextFloat();
        if (result < margin) {
            return result + margin;
        } else if (getMeasuredWidth() - result < margin) {
            return result - margin;
        }
        return result;
    }

    private float startY(float radius) {
        // Randomly starts the centre one radius above or below the bottom edge, so a bubble enters
        // either half-visible or from fully below.
        float startY = getMeasuredHeight() + (!random.nextBoolean() ? -radius : radius);
        return startY;
    }

    private int getPaintAlpha(){
        // With minAlpha 100 this gives 100 to 224.
        return (int) (minAlpha + (225 - minAlpha) * random.nextFloat());
    }

    private float getRandomRadius() {
        // The extra 60 is in raw px, not dp.
        return minRadius + random.nextFloat() * 60;
    }

    private float getSpeed() {
        // Speed falls in [8 dp, 14 dp) px per step.
        return minSpeed + random.nextFloat() * (maxSpeed - minSpeed);
    }

    private float dpToPx(float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, Resources.getSystem().getDisplayMetrics());
    }

    /**
     * Only stops spawning; the handler keeps stepping until the list is empty, then clears its
     * messages and posts no redraw, which ends the loop.
     */
    public void stop() {
        stopping = true;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // getLooper below waits until the started thread has prepared its looper.
        handlerThread.start();
        handler = new Handler(handlerThread.getLooper(), msg -> {
            if (msg.what == 1) {
                if (stopping) {
                    if (bubbles.isEmpty()) {
                        handler.removeCallbacksAndMessages(null);
                        return true;
                    }
                }else {
                    trySpawn();
                }
                updateBubbles();
                postInvalidate();
            }
            return true;
        });
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        synchronized (bubbles) {
            bubbles.clear();
        }
        // Messages are removed before quit so no pending step touches the cleared list.
        handler.removeCallbacksAndMessages(null);
        handlerThread.quit();
        handlerThread = new HandlerThread("BubbleRiseView");
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawBubbles(canvas);
        // Each drawn frame queues exactly one step; the step's postInvalidate brings the next
        // onDraw.
        handler.sendEmptyMessage(1);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int width = measureSize(widthMeasureSpec, 300);
        int height = measureSize(heightMeasureSpec, 300);
        setMeasuredDimension(width, height);
    }

    /**
     * Plain holder for one bubble: centre in px, radius in px, speed in px per step and a 0–255
     * paint alpha.
     */
    private static class RisingBubble {
        private float radius;
        private int alpha;
        private float speed;
        private float x;
        private float y;

        public float getRadius() {
            return radius;
        }

        public void setRadius(float radius) {
            this.radius = radius;
        }

        public void setAlpha(int alpha) {
            this.alpha = alpha;
        }

        public float getSpeed() {
            return speed;
        }

        public void setSpeed(float speed) {
            this.speed = speed;
        }

        public float getX() {
            return x;
        }

        public void setX(float x) {
            this.x = x;
        }

        public float getY() {
            return y;
        }

        public void setY(float y) {
            this.y = y;
        }

        public int getAlpha() {
            return alpha;
        }
    }


}

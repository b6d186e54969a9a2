/*
 * Draws a cup shape centred in the view, a stroked white outline with flared top lips over a
 * gradient-filled body, with bubbles rising inside the body. Attaching starts a worker thread that
 * every frameDelay ms may spawn a bubble, moves all bubbles and posts a redraw; detaching
 * interrupts it. onSizeChanged builds both paths and the area rectangle that bounds the bubbles,
 * so no bubble spawns before layout. Both threads iterate copies of the bubble list, so removals
 * during a loop do not disturb it.
 */
package com.renrefen.clean.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;

import com.renrefen.clean.R;

import java.util.ArrayList;
import java.util.Random;

public class BubbleView extends View {
    private int maxRadius = 70;                 // 气泡最大半径
    private int minRadius = 15;                 // 气泡最小半径
    private int maxCount = 20;                  // 最大气泡数目
    private int frameDelay = 20;                // 气泡刷新间隔时间
    private int maxSpeed = 8;                   // 气泡上升的最大速度
    private int alpha = 128;                    // 气泡的透明度

    private Thread animThread;
    private RectF bounds;
    private Paint paint;
    private float contentWidth = dpToPx(130);
    private float contentHeight = dpToPx(260);
    private float strokeWidth = dpToPx(8);
    private float cornerSize = dpToPx(15);
    private float topCornerSize = dpToPx(5);
    private float tailLength = dpToPx(240);

    private ArrayList<FloatingBubble> bubbles = new ArrayList<>();

    private Random random = new Random();
    private RectF area = new RectF();
    private int screenWidth;
    private int screenHeight;

    private Path outlinePath;
    private Path fillPath;
    private Paint strokePaint;
    private Paint gradientPaint;

    public BubbleView(Context context) {
        this(context, null);
    }

    public BubbleView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BubbleView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // 获取用户自定义属性
        try {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.BubbleView);
            // Attribute indices follow the order of the BubbleView styleable; the defaults are the
            // dp-based field initialisers.
            contentWidth = typedArray.getDimension(2, contentWidth);
            contentHeight = typedArray.getDimension(0, contentHeight);
            tailLength = typedArray.getDimension(1, tailLength);

            DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
            screenWidth = displayMetrics.widthPixels;
            screenHeight = displayMetrics.heightPixels;
        } catch (Exception e) {
            e.printStackTrace();
        }

        // 初始化两个Path、两个画笔
        outlinePath = new Path();
        fillPath = new Path();
        strokePaint = new Paint();
        strokePaint.setAntiAlias(true);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeCap(Paint.Cap.ROUND);
        strokePaint.setColor(Color.WHITE);
        strokePaint.setStrokeWidth(strokeWidth);
        gradientPaint = new Paint();
        gradientPaint.setAntiAlias(true);

        // 初始化画笔
        initPaint();
    }

    // dp转px
    private float dpToPx(float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, this.getResources().getDisplayMetrics());
    }


    private void initPaint() {
        paint = new Paint();
        paint.setColor(Color.WHITE);
        paint.setAlpha(alpha);
    }

    // 绘制气泡图
    private void drawBubbles(Canvas canvas) {
        // Iterates a copy because the animation thread adds and removes bubbles meanwhile.
        for (FloatingBubble o : new ArrayList<>(bubbles)) {
            if (null == o) {
                continue;
            }
            canvas.drawCircle(o.x, o.y, o.radius, paint);
        }
    }

    // 启动动画
    private void startAnimation() {
        //先停止可能正在执行的动画
        stopAnimation();

        animThread = new Thread() {
            @Override
            public void run() {
                try {
                    while (true) {
                        // The interrupt from stopAnimation lands in this sleep and the thread
                        // returns.
                        Thread.sleep(frameDelay);
                        // 随机产生气泡
                        spawnBubble();
                        // 更新气泡位置信息
                        updateBubbles();
                        postInvalidate();
                    }
                } catch (InterruptedException e) {
                    return;
                }
            }
        };
        animThread.start();
    }


    // 完全停止动画
    private void stopAnimation() {
        if (null == animThread) {
            return;
        }
        animThread.interrupt();
        animThread = null;
    }

    private void spawnBubble() {
        if (null == bounds) {
            return;
        }
        if (bubbles.size() >= maxCount) {
            return;
        }
        // Only about 5% of frames spawn a bubble, so at 20 ms per frame one appears about every
        // 400 ms on average.
        if (random.nextFloat() < 0.95) {
            return;
        }

        FloatingBubble o = new FloatingBubble();
        // Radius lies in [minRadius, maxRadius), here 15 to 69 px.
        int r = random.nextInt(maxRadius - minRadius) + minRadius;

        float speed;
        do {
            float nextFloat = random.nextFloat();
            float v = nextFloat * maxSpeed;
            // The offset keeps speed in [5, 13) px per frame, so the loop condition is never met.
            speed = v + 5;
        } while (speed < 1.0f);

        o.radius = r;
        o.speed = speed;
        // x spans the inside of the area; updateBubbles clamps it if the bubble is wider than the
        // area.
        o.x = area.left + r + strokeWidth / 2 + random.nextFloat() * (area.width() - 2 * r - strokeWidth);
        // Starts resting on the inner bottom edge of the outline.
        o.y = area.bottom - r - strokeWidth / 2;

        float nextFloat = random.nextFloat();
        while (nextFloat - 0.5f == 0) {
            nextFloat = random.nextFloat();
        }
        // Horizontal drift in (-1, 1) px per frame, never zero because an exact 0.5 is redrawn.
        o.dx = (nextFloat - 0.5f) * 2;

        bubbles.add(o);
    }

    // 更新气泡位置信息
    private void updateBubbles() {
        for (FloatingBubble o : new ArrayList<>(bubbles)) {
            // Removed once its next step would take its top edge above the filled area.
            if (o.y - o.speed <= area.top + o.radius) {
                bubbles.remove(o);
                continue;
            }
            int position = bubbles.indexOf(o);
            //气泡距离左边界的距离
            if (o.x + o.dx <= area.left + o.radius + strokeWidth / 2) {
                o.x = area.left + o.radius + strokeWidth / 2;
            } else if (o.x + o.dx >= area.right - o.radius - strokeWidth / 2) {   //气泡距离右边界的距离
                o.x = area.right - o.radius - strokeWidth / 2;
            } else {
                o.x = o.x + o.dx;
            }
            o.y = o.y - o.speed;
            bubbles.set(position, o);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        startAnimation();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stopAnimation();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Fill first, so the outline stroke is drawn over the fill's edges and the bubbles over
        // both.
        canvas.drawPath(fillPath, gradientPaint);
        canvas.drawPath(outlinePath, strokePaint);
        drawBubbles(canvas);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        bounds = new RectF(this.getPaddingLeft(),
                this.getPaddingTop(),
                w - this.getPaddingRight(),
                h - this.getPaddingBottom());

        float left, top, right, bottom;

        // Content box of contentWidth by contentHeight centred in the padded bounds.
        left = bounds.centerX() - contentWidth / 2;
        top = bounds.centerY() - contentHeight / 2;
        right = bounds.centerX() + contentWidth / 2;
        bottom = bounds.centerY() + contentHeight / 2;

        outlinePath.reset();
        // Starts outside the top-left corner and curves into the left side, giving a flared lip of
        // topCornerSize.
        outlinePath.moveTo(left - topCornerSize, top - topCornerSize);
        outlinePath.quadTo(left, top - topCornerSize, left, top);
        outlinePath.lineTo(left, bottom - cornerSize);
        outlinePath.quadTo(left, bottom, left + cornerSize, bottom);
        outlinePath.lineTo(right - cornerSize, bottom);
        outlinePath.quadTo(right, bottom, right, bottom - cornerSize);
        outlinePath.lineTo(right, top);
        // The outline is left open at the top, so it is stroked as a cup, not a closed box.
        outlinePath.quadTo(right, top - topCornerSize, right + topCornerSize, top - topCornerSize);

        fillPath.reset();
        // The fill covers only the bottom tailLength; with defaults of 260 dp height and 240 dp
        // tail its top sits 20 dp below the outline top.
        fillPath.moveTo(left, bottom - tailLength);
        fillPath.lineTo(left, bottom - cornerSize);
        fillPath.quadTo(left, bottom, left + cornerSize, bottom);
        fillPath.lineTo(right - cornerSize, bottom);
        fillPath.quadTo(right, bottom, right, bottom - cornerSize);
        fillPath.lineTo(right, bottom - tailLength);
        fillPath.close();

        // Bubbles spawn, drift and vanish inside this rectangle, which matches the filled region.
        area.set(left, bottom - tailLength, right, bottom);

        // Vertical gradient between two fixed colours from the top to the bottom of the filled
        // area.
        LinearGradient gradient = new LinearGradient(area.centerX(), area.top, area.centerX(), area.bottom, 0xFF4286F4, 0xFF373B44, Shader.TileMode.CLAMP);
        gradientPaint.setShader(gradient);
    }

    private class FloatingBubble {
        int radius;     // 气泡半径
        float x, y;     // 气泡位置
        float speed;    // 气泡上升的速度
        float dx;       // 气泡的水平浮动距离
    }
}

/*
 * Animates translucent white circles rising through a horizontal band centred in the view.
 * AnimationThread wakes every frameDelay ms, spawns a bubble unless paused, moves every bubble and
 * posts a redraw; onDraw then paints the shared list. A CopyOnWriteArrayList lets the worker
 * thread add and remove bubbles while the UI thread iterates a snapshot. The band is fixed in
 * onSizeChanged, and no bubble spawns before it runs.
 */
package com.renrefen.clean.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.renrefen.baselib.util.ScreenUtils;
import com.renrefen.business.clicks.DensityUtils;

import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;

public class BubbleRandomView extends View {
    private int maxRadius = 70;                 // 气泡最大半径
    private int minRadius = 5;                  // 气泡最小半径
    private int maxCount = 15;                  // 最大气泡数目
    private int frameDelay = 10;                // 气泡刷新间隔时间
    private int maxSpeed = 18;                  // 气泡上升的最大速度
    private int alpha = 128;                    // 气泡的透明度

    private boolean paused = false;
    private Thread animThread;
    private RectF bounds;
    private Paint paint;

    /**
     * Written by the animation thread and read by onDraw on the UI thread; each iterator sees a
     * snapshot, so removal during a loop is allowed.
     */
    private CopyOnWriteArrayList<BubbleParticle> bubbles = new CopyOnWriteArrayList<>();
    private Random random = new Random();

    private float screenWidth;
    private float margin;
    private float unitPx;
    private float areaHeight;
    private RectF area = new RectF();


    public BubbleRandomView(Context context) {
        this(context, null);
    }

    public BubbleRandomView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BubbleRandomView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The worked size: a 1080 px wide screen where 50 dp is 150 px gives 1080 * 2 / 3 - 150 =
        // 570 px for both margin and areaHeight.
        screenWidth = ScreenUtils.getScreenWidth(context);
        // Area size is computed in pixels and used directly for margin and areaHeight.
        int areaSize = ScreenUtils.getScreenWidth(context) * 2 / 3 - DensityUtils.dp2px(50);
        margin = areaSize;
        unitPx = dpToPx(1);
        areaHeight = areaSize;
        // 初始化画笔
        initPaint();
    }

    // dp转px
    private float dpToPx(float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, this.getResources().getDisplayMetrics());
    }

    // 绘制气泡图
    private void drawBubbles(Canvas canvas) {
        for (BubbleParticle o : bubbles) {
            if (null == o) {
                continue;
            }
            canvas.drawCircle(o.x, o.y, o.radius, paint);
        }
    }

    // 初始化画笔
    private void initPaint() {
        paint = new Paint();
        paint.setColor(Color.WHITE);
        paint.setAlpha(alpha);
    }

    private void spawnBubble() {
        // bounds is null until onSizeChanged, so frames before layout only update and redraw.
        if (null == bounds) {
            return;
        }
        if (bubbles.size() >= maxCount) {
            return;
        }

        BubbleParticle o = new BubbleParticle();
        // Radius falls in [minRadius, maxRadius), here 5 to 69 px.
        int r = minRadius + random.nextInt(maxRadius - minRadius);

        float speed;
        do {
            // 获取[0, 1.0)之间的随机数
            speed = random.nextFloat() * maxSpeed;
        } while (speed < 1.0f);

        o.radius = r;
        o.speed = speed;
        // The start column is drawn from the full screen width, not from area; updateBubbles
        // clamps it into the band on the next frame.
        o.x = random.nextInt((int) screenWidth);
        // Starts just above the band's bottom edge.
        o.y = area.bottom - r - unitPx / 2;
        // 气泡添加随机向左或者向右浮动的距离
        float nextFloat = random.nextFloat();
        while (nextFloat - 0.5f == 0) {
            nextFloat = random.nextFloat();
        }
        // Maps (0, 1) to a horizontal drift in (-1, 1) px per frame; the loop above skips an exact
        // 0.5 so the drift is never zero.
        o.dx = (nextFloat - 0.5f) * 2;
        bubbles.add(o);
    }

    // 更新气泡位置信息
    private void updateBubbles() {
        for (BubbleParticle o : bubbles) {
            // A bubble is removed once its next step would carry its top edge past the band's top.
            if (o.y - o.speed <= area.top + o.radius) {
                bubbles.remove(o);
                continue;
            }
            int position = bubbles.indexOf(o);
            //气泡距离左边界的距离
            if (o.x + o.dx <= area.left + o.radius + unitPx / 2) {
                o.x = area.left + o.radius + unitPx / 2;
            } else if (o.x + o.dx >= area.right - o.radius - unitPx / 2) {   //气泡距离右边界的距离
                o.x = area.right - o.radius - unitPx / 2;
            } else {
                // 使动画看起来更加圆滑
                o.x = o.x + o.dx;
            }
            o.y -= o.speed;
            // set writes back the same object; if the bubble is no longer found, the rest of this
            // frame's updates are skipped.
            if (position >= 0 && position < bubbles.size()) {
                bubbles.set(position, o);
            } else {
                return;
            }
        }
    }

    // 启动动画
    public void start() {
        // 若动画已在运行，则结束
        stop();
        // 启动动画
        paused = false;
        // Any previous thread is interrupted above before a new one is started.
        animThread = new AnimationThread();
        animThread.start();
    }


    // 暂停动画
    public void pause() {
        if (null != animThread) {
            // Only spawning stops; existing bubbles keep rising until removed.
            paused = true;
        }
    }


    // 完全停止动画
    public void stop() {
        if (null == animThread) {
            return;
        }
        // The interrupt makes the thread's sleep throw, which ends its loop.
        animThread.interrupt();
        animThread = null;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawBubbles(canvas);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        bounds = new RectF(this.getPaddingLeft(),
                this.getPaddingTop(),
                w - this.getPaddingRight(),
                h - this.getPaddingBottom());
        float centerY = bounds.centerY();
        // Because margin equals areaHeight, the band spans centerY - areaSize / 2 to centerY +
        // areaSize / 2, with width screenWidth centred on the view.
        float top = bounds.centerY() + margin / 2;
        area.set(bounds.centerX() - screenWidth / 2, top - areaHeight, bounds.centerX() + screenWidth / 2, bounds.centerY() + margin / 2);
    }

    private class BubbleParticle {
        int radius;     // 气泡半径
        float x, y;     // 气泡位置
        float speed;    // 气泡上升的速度
        float dx;       // 气泡的水平浮动距离
    }

    // 动画线程，动态绘制气泡
    class AnimationThread extends Thread {
        @Override
        public void run() {
            try {
                while (true) {
                    Thread.sleep(frameDelay);
                    if (!paused) {
                        // 随机产生气泡
                        spawnBubble();
                    }
                    // 更新气泡位置信息
                    updateBubbles();
                    postInvalidate();
                }
            } catch (InterruptedException e) {
                System.out.println("Bubble线程结束");
            }
        }
    }

}

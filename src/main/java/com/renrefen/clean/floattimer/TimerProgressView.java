/*
 * Circular progress ring that draws a white disc, a soft shadow ring and a gradient arc whose
 * sweep in degrees equals progress, from 0 up to maxProgress. startAnimation drives progress
 * toward maxProgress through an ObjectAnimator on the Progress property, which calls setProgress,
 * so each step is clamped and redrawn. The duration covers only the share of the static totalTime
 * that is still left, and the caller's listener is told when the animation ends.
 */
package com.renrefen.clean.floattimer;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.SweepGradient;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.renrefen.baselib.util.ObjectUtils;
import com.renrefen.business.clicks.DensityUtils;

public class TimerProgressView extends View {

    /**
     * 绘画笔
     */
    private Paint bgPaint;

    private Paint progressPaint;

    private Matrix rotateMatrix;

    private int startColor;

    private int endColor;

    /**
     * 策略绘制颜色，需要旋转的绘画笔
     */
    private SweepGradient sweepGradient;

    /**
     * 计时进度
     */
    private int progress = 0;

    private Context context;

    /**
     * 默认360度
     */
    public static int maxProgress = 360;

    private int viewWidth;

    private int viewHeight;

    private ObjectAnimator animator;

    /**
     * One stroke width, used by both paints and as the inset of the arc rectangle.
     */
    private int strokeWidth = DensityUtils.dp2px(5);

    private float radius;

    /**
     * Static, so setTotalTime on any instance changes the cycle length for all; it is 10000 ms
     * until a config sets it.
     */
    private static int totalTime = 10000;

    private RectF arcRect;

    public TimerProgressView(Context context) {
        this(context, null);
    }

    public TimerProgressView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TimerProgressView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;

        initPaints();
    }

    private void drawShadowArc(Canvas canvas, RectF rectF, Paint arcPaint) {
        if (ObjectUtils.isAnyNull(canvas, arcPaint, arcPaint)) {
            return;
        }
        // 绘制阴影
        int arcAlpha = arcPaint.getAlpha();
        int arcColor = arcPaint.getColor();
        Shader arcShader = arcPaint.getShader();
        // The paint is borrowed: black at half its alpha (e.g. 255 becomes 127) with no shader
        // draws a full 360° ring, then alpha, color and shader are put back so the progress arc
        // draws as before.
        arcPaint.setColor(Color.BLACK);
        arcPaint.setAlpha((int)(arcAlpha * 0.5));
        arcPaint.setShader(null);
        canvas.save();
        canvas.drawArc(rectF, 0f, 360f, false, arcPaint);
        canvas.restore();
        arcPaint.setAlpha(arcAlpha);
        arcPaint.setColor(arcColor);
        arcPaint.setShader(arcShader);
    }

    /**
     * 初始化绘图组件
     */
    private void initPaints() {
        arcRect = new RectF();
        startColor = Color.parseColor("#FFFFCC32");
        endColor = Color.parseColor("#FFFF1234");
        rotateMatrix = new Matrix();

        progressPaint = new Paint();
        progressPaint.setAntiAlias(true);
        progressPaint.setDither(true);
        progressPaint.setStrokeWidth(strokeWidth);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setColor(0xFFFF6C54);
        progressPaint.setStrokeCap(Paint.Cap.ROUND);

        bgPaint = new Paint();
        bgPaint.setAntiAlias(true);
        bgPaint.setDither(true);
        bgPaint.setStrokeWidth(strokeWidth);
        bgPaint.setColor(0xFFFFFFFF); // 白色底纹
        bgPaint.setStrokeCap(Paint.Cap.ROUND);
        bgPaint.setStyle(Paint.Style.FILL);
    }

    /**
     * Cancelling leaves progress at its current value, so the next startAnimation resumes from
     * there.
     */
    public void cancelAnimation() {
        if (animator != null && animator.isRunning()) {
            animator.cancel();
        }
    }

    public void startAnimation(Animator.AnimatorListener endListener) {
        // Resumes from the current progress: with progress 90 of 360 and totalTime 10000, the rate
        // is 0.25 and the duration 7500 ms.
        final double progressRate = progress * 1.0 / maxProgress;
        // "Progress" maps to setProgress, so each animated value is clamped and invalidates the
        // view.
        animator = ObjectAnimator.ofInt(TimerProgressView.this, "Progress", progress, maxProgress);
        animator.setDuration(totalTime - (int)(progressRate * totalTime));
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) { }
        });
        if (!ObjectUtils.isNull(endListener)) {
            animator.addListener(endListener);
        }
        animator.start();
    }

    public float getProgress() { return progress; }

    public int getProgressWidth() { return strokeWidth; }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // 绘制底层背景
        canvas.drawCircle(viewWidth / 2, viewHeight / 2, radius - progressPaint.getStrokeWidth() / 2, bgPaint);
        // A SweepGradient starts at 3 o'clock; rotating it -90° about the center moves its start
        // to the top, near where the arc begins at -85°.
        rotateMatrix.setRotate(-90f, viewWidth / 2 , viewHeight / 2);
        sweepGradient.setLocalMatrix(rotateMatrix);
        progressPaint.setShader(sweepGradient);
        // The arc is inset by one stroke width on each side.
        arcRect.set(strokeWidth, strokeWidth, viewWidth - strokeWidth, viewHeight - strokeWidth);
        // 绘制阴影
        drawShadowArc(canvas, arcRect,progressPaint);
        // 绘制角度
        canvas.drawArc(arcRect, -85, progress, false, progressPaint);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        viewWidth = getWidth();
        viewHeight = getHeight();
        // The background disc uses this radius minus half a stroke, e.g. a 100 px wide view with a
        // 10 px stroke gives radius 40 and a disc of 35.
        radius = (viewWidth / 2) - strokeWidth;
        // The gradient is created here, so onDraw needs a layout pass first; it is rebuilt on
        // every layout to follow size changes.
        sweepGradient = new SweepGradient(viewWidth / 2 , viewHeight / 2, startColor, endColor);
        progressPaint.setShader(sweepGradient);
    }

    /**
     * maxProgress is static, so this changes every instance and the completion check in
     * notifyTimerFinish.
     */
    public synchronized void setMax(int tempMax){
        maxProgress = tempMax;
    }

    public void setProgress(int newProgress){
        // A zero maximum makes updates be ignored; otherwise values are capped, e.g. 400 is stored
        // as 360.
        if (maxProgress == 0) {
            return;
        }
        newProgress = Math.min(newProgress,maxProgress);
        progress = newProgress;
        invalidate();
    }

    /**
     * Writes the static totalTime shared by all instances; the next startAnimation uses it.
     */
    public synchronized void setTotalTime(int tempTime) { totalTime = tempTime; }

}

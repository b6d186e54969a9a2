/*
 * Draws a filled white wave whose top edge is a repeating curve, and slides it sideways. onMeasure
 * sets the wave area and amplitude. onDraw rebuilds the path from those fields and the current
 * offset. startAnimation moves offset from 0 to screenWidth every two seconds and invalidates on
 * each frame. One wave period is exactly screenWidth, so each restart of the animator at 0 looks
 * continuous.
 */
package com.renrefen.clean.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.renrefen.business.clicks.DensityUtils;
import com.renrefen.clean.util.MeasureUtils;

/**
 * @description
 * 水波效果 View
 */

public class WaveView extends View {

    private Paint paint;

    /**
     * 波平面的宽度
     */
    private int waveWidth;
    /**
     * 波平面的高度
     */
    private int waveHeight;
    /**
     * 波振幅
     */
    private int amplitude;
    /**
     * 屏幕的宽度
     */
    private int screenWidth;

    /**
     * 用于控制水波的平移的动画属性
     */
    private int offset;

    /**
     * 用于水波的平移
     */
    private ValueAnimator animator;

    public WaveView(Context context) {
        this(context, null);
    }

    public WaveView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WaveView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setDither(true);
        paint.setColor(Color.parseColor("#ffffff"));
        paint.setStyle(Paint.Style.FILL);
        // Read once here and used as both the wavelength and the animation travel, so those two
        // stay equal.
        screenWidth = getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * 绘制水波
     */
    private void drawWave(Canvas canvas) {
        Path path = new Path();
        // 重置路径
        path.reset();
        // The path starts one period left of the view, so shifting it right by up to screenWidth
        // leaves no gap at the left edge. The baseline sits at half the wave height.
        path.moveTo(-screenWidth + offset, waveHeight / 2);
        // Example: screenWidth 1080 and width 1080 give i = -1080, 0 and 1080. Those three periods
        // cover x from -1080+offset to 2160+offset, which is enough for any offset in 0..1080.
        for (int i = -screenWidth; i < getWidth() + screenWidth; i = i + screenWidth) {
            // 每个屏幕宽度用两段二阶贝塞尔曲线绘制一个波峰和一个波谷
            path.rQuadTo(screenWidth / 4, -amplitude, screenWidth / 2, 0);
            // A quadratic curve reaches only half its control height, so crests and troughs sit
            // amplitude/2 from the baseline (8dp for the 16dp set in onMeasure).
            path.rQuadTo(screenWidth / 4, amplitude, screenWidth / 2, 0);
        }
        // 封闭路径形成填充区域
        path.lineTo(waveWidth, waveHeight);
        // The line to the right bottom corner and back to the left bottom corner, then close(),
        // fill everything under the curve.
        path.lineTo(0, waveHeight);
        path.close();
        canvas.drawPath(path, paint);
    }

    /**
     * 开始动画
     */
    public void startAnimation() {
        // Cancels an earlier running animator so it stops writing offset before the new one
        // starts.
        stopAnimation();

        // Running offset over exactly one period keeps the loop seamless, and LinearInterpolator
        // keeps the speed constant.
        animator = ValueAnimator.ofInt(0, screenWidth);
        animator.setDuration(2000);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(animation -> {
            // 获取当前偏移
            offset = (int) animator.getAnimatedValue();
            invalidate();
        });
        animator.start();
    }

    public void stopAnimation() {
        if (animator != null && animator.isRunning()) {
            animator.cancel();
            // offset keeps its last value, so the wave stays frozen where it stopped.
            animator = null;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawWave(canvas);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        waveWidth = MeasureUtils.measureSize(widthMeasureSpec, screenWidth);
        // The defaults passed are screenWidth for width and 100 for height. The amplitude is fixed
        // at 16dp converted to pixels.
        waveHeight = MeasureUtils.measureSize(heightMeasureSpec, 100);
        amplitude = DensityUtils.dp2px(16);
    }
}

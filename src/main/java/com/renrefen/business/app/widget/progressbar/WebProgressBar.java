package com.renrefen.business.app.widget.progressbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * 网页顶部的进度条：开始加载时出现，宽度随进度（0 到 1000）增长，加载结束时隐藏。
 * 由 {@link WebProgressManager} 驱动。
 */
public class WebProgressBar extends View implements ProgressListener {
    private static final int MAX_PROGRESS = 1000;
    private static final int DEFAULT_COLOR = 0xFF2D8CF0;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int progress;

    public WebProgressBar(Context context) {
        this(context, null);
    }

    public WebProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(DEFAULT_COLOR);
        setVisibility(GONE);
    }

    public int getProgress() {
        return progress;
    }

    @Override
    public void onProgress(int progress) {
        this.progress = Math.max(0, Math.min(MAX_PROGRESS, progress));
        invalidate();
    }

    @Override
    public void onStart() {
        progress = 0;
        setVisibility(VISIBLE);
        invalidate();
    }

    @Override
    public void onFinish() {
        setVisibility(GONE);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawRect(0, 0, getWidth() * (float) progress / MAX_PROGRESS, getHeight(), paint);
    }
}

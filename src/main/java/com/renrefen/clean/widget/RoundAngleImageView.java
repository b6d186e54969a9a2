/*
 * Draws the image view with rounded corners. Each frame is rendered into an offscreen ARGB bitmap,
 * and then every enabled corner's outer wedge is erased with a DST_OUT paint before the bitmap is
 * copied to the real canvas. Radii and per-corner switches come from XML attributes, or a
 * density-scaled default when the view is built in code. Both paints are made once in
 * initAttributes and shared by all draw calls.
 */
package com.renrefen.clean.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.renrefen.clean.R;

@SuppressLint("AppCompatCustomView")
public class RoundAngleImageView extends ImageView {
    private int topLeftRadius;
    private int topRightRadius;
    private int bottomLeftRadius;
    private int bottomRightRadius;
    private int defaultRadius;

    private boolean roundTopLeft = true;
    private boolean roundTopRight = true;
    private boolean roundBottomLeft = true;
    private boolean roundBottomRight = true;

    private Paint bitmapPaint;
    private Paint cornerPaint;
    /**
     * Recreated at the view's current size on every draw and recycled at the end of that call, so
     * it holds no pixels between frames.
     */
    private Bitmap maskBitmap;
    private Canvas maskCanvas;

    public RoundAngleImageView(Context context) {
        super(context);
        initAttributes(context, null);
    }


    public RoundAngleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs);
    }

    public RoundAngleImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initAttributes(context, attrs);
    }

    private void initAttributes(Context context, AttributeSet attributeSet) {
        if (null != attributeSet) {
            TypedArray backgroundAttributes = context.obtainStyledAttributes(attributeSet, R.styleable.RoundAngleImageView);

            // Attributes are read by position in the styleable array, so these indices must follow
            // the attribute order declared for RoundAngleImageView. A missing corner radius
            // defaults to 0.
            topLeftRadius = backgroundAttributes.getDimensionPixelSize(7, 0);
            bottomLeftRadius = backgroundAttributes.getDimensionPixelSize(6, 0);
            topRightRadius = backgroundAttributes.getDimensionPixelSize(9, 0);
            bottomRightRadius = backgroundAttributes.getDimensionPixelSize(8, 0);

            defaultRadius = backgroundAttributes.getDimensionPixelSize(5, 20);

            roundTopLeft = backgroundAttributes.getBoolean(1, true);
            roundTopRight = backgroundAttributes.getBoolean(3, true);
            roundBottomLeft = backgroundAttributes.getBoolean(0, true);
            roundBottomRight = backgroundAttributes.getBoolean(2, true);

            // The shared radius applies only when all four radii are 0. If any one corner is set,
            // the others stay 0. For example, with no radius attributes at all, every corner gets
            // 20 raw pixels.
            if (topLeftRadius == 0 && bottomLeftRadius == 0 && topRightRadius == 0 && bottomRightRadius == 0) {
                topLeftRadius = bottomLeftRadius = topRightRadius = bottomRightRadius = defaultRadius;
            }
        } else {
            // For code-only construction the radius is 20 scaled by density, so a density of 3.0
            // gives 60 px on each corner.
            float density = context.getResources().getDisplayMetrics().density;
            topLeftRadius = topRightRadius = bottomLeftRadius = bottomRightRadius = (int) (20 * density);
        }

        cornerPaint = new Paint();
        // With DST_OUT only the source alpha matters, so an opaque colour fully removes the
        // destination wherever the path is filled.
        cornerPaint.setColor(Color.WHITE);
        cornerPaint.setAntiAlias(true);
        cornerPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));

        bitmapPaint = new Paint();
        bitmapPaint.setXfermode(null);
    }

    /**
     * The path runs from (0, r) up to (0, 0), across to (r, 0), then arcTo sweeps -90 degrees from
     * the oval's top point back to its left point. This closes the curved wedge outside the
     * quarter circle.
     */
    private void drawTopLeftCorner(Canvas canvas) {
        Path path = new Path();
        path.moveTo(0, topLeftRadius);
        path.lineTo(0, 0);
        path.lineTo(topLeftRadius, 0);
        RectF oval = new RectF(0, 0, topLeftRadius * 2, topLeftRadius * 2);
        path.arcTo(oval, -90, -90);
        path.close();
        canvas.drawPath(path, cornerPaint);
    }

    private void drawBottomLeftCorner(Canvas canvas) {
        Path path = new Path();
        path.moveTo(0, getHeight() - bottomLeftRadius);
        path.lineTo(0, getHeight());
        path.lineTo(bottomLeftRadius, getHeight());
        RectF oval = new RectF(0, getHeight() - bottomLeftRadius * 2, 0 + bottomLeftRadius * 2, getHeight());
        path.arcTo(oval, 90, 90);
        path.close();
        canvas.drawPath(path, cornerPaint);
    }

    private void drawBottomRightCorner(Canvas canvas) {
        Path path = new Path();
        path.moveTo(getWidth() - bottomRightRadius, getHeight());
        path.lineTo(getWidth(), getHeight());
        path.lineTo(getWidth(), getHeight() - bottomRightRadius);
        RectF oval = new RectF(getWidth() - bottomRightRadius * 2, getHeight() - bottomRightRadius * 2, getWidth(), getHeight());
        path.arcTo(oval, 0, 90);
        path.close();
        canvas.drawPath(path, cornerPaint);
    }

    private void drawTopRightCorner(Canvas canvas) {
        Path path = new Path();
        path.moveTo(getWidth(), 0 + topRightRadius);
        path.lineTo(getWidth(), 0);
        path.lineTo(getWidth() - topRightRadius, 0);
        RectF oval = new RectF(getWidth() - topRightRadius * 2, 0, getWidth(), 0 + topRightRadius * 2);
        path.arcTo(oval, -90, 90);
        path.close();
        canvas.drawPath(path, cornerPaint);
    }

    @Override
    public void draw(Canvas canvas) {
        // Render into an offscreen bitmap, then cut the corners out with the DST_OUT paint
        maskBitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        maskCanvas = new Canvas(maskBitmap);
        // The ImageView content must be painted first, because DST_OUT can only remove pixels that
        // are already present.
        super.draw(maskCanvas);

        if (roundTopLeft) {
            drawTopLeftCorner(maskCanvas);
        }
        if (roundBottomLeft) {
            drawBottomLeftCorner(maskCanvas);
        }
        if (roundTopRight) {
            drawTopRightCorner(maskCanvas);
        }
        if (roundBottomRight) {
            drawBottomRightCorner(maskCanvas);
        }
        // Only the masked copy reaches the real canvas; the bitmap is recycled because a new one
        // is made on the next draw.
        canvas.drawBitmap(maskBitmap, 0, 0, bitmapPaint);
        maskBitmap.recycle();
    }
}

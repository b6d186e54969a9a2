package com.renrefen.baselib.base.simplifyspan.model;

import android.graphics.Bitmap;
import android.view.View;

/**
 * 用图片替换一段文字；宽高大于 0 且都小于图片时按此缩小；有点击监听时可点击
 */
public class BitmapSpan extends BaseSpan {

    private Bitmap bitmap;
    private final int width;
    private final int height;
    private final View.OnClickListener clickListener;

    public BitmapSpan(String text, Bitmap bitmap, int width, int height, View.OnClickListener clickListener) {
        super(text, 1);
        this.bitmap = bitmap;
        this.width = width;
        this.height = height;
        this.clickListener = clickListener;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public boolean isClickable() {
        return clickListener != null;
    }

    public View.OnClickListener getClickListener() {
        return clickListener;
    }
}

/*
 * Shared state for layout-specific divider decorations: the gap sizes, an optional solid-color
 * drawable and an inset. It also declares the offset and drawing hooks that subclasses implement.
 */
package com.renrefen.business.common.view.decoration;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public abstract class BaseDividerDecoration{
    protected Drawable divider;
    protected int width;   //分割线宽度
    protected int height;   //分割线高度
    protected int inset;

    public BaseDividerDecoration(int width, int height, int color) {
        this.width = width;
        this.height = height;
        // A color of 0 leaves divider null; the grid and linear subclasses then skip drawing but
        // still apply offsets.
        if (color != 0) this.divider = new ColorDrawable(color);
    }

    public void setInset(int inset) {
        this.inset = inset;
    }

    abstract void drawDividers(Canvas c, RecyclerView parent, RecyclerView.State state);

    abstract void computeOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state);
}

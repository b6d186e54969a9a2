/*
 * RecyclerView decoration that delegates to a layout-specific BaseDividerDecoration. The delegate
 * is chosen from the RecyclerView's layout manager on the first offset or draw call and kept
 * afterwards. The width and height given here are passed to the delegate along with the color and
 * inset fields.
 */
package com.renrefen.business.common.view.decoration;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;

public class DividerDecoration extends RecyclerView.ItemDecoration {
    private BaseDividerDecoration divider;
    private int width;   //分割线宽度
    private int height;   //分割线高度
    private int inset;
    private int color;

    public DividerDecoration(int width, int height) {
        this.width = width;
        this.height = height;
    }

    private BaseDividerDecoration createDecoration(RecyclerView.LayoutManager lm) {
        BaseDividerDecoration decoration;

        // Grid is tested before the fallback because GridLayoutManager extends
        // LinearLayoutManager. Any other manager gets the linear version, which casts to
        // LinearLayoutManager.
        if (lm instanceof GridLayoutManager) {
            decoration = new GridDividerDecoration(this.width, this.height, this.color);
        } else if (lm instanceof StaggeredGridLayoutManager) {
            decoration = new StaggeredDividerDecoration(this.width, this.height, this.color);
        } else {
            decoration = new LinearDividerDecoration(this.width, this.height, this.color);
        }

        decoration.setInset(this.inset);
        return decoration;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Built once and cached, so a later change of layout manager does not swap the delegate.
        if (divider == null) {
            divider = createDecoration(parent.getLayoutManager());
        }
        divider.computeOffsets(outRect, view, parent, state);
    }


    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        if (divider == null) {
            divider = createDecoration(parent.getLayoutManager());
        }
        divider.drawDividers(c, parent, state);
        super.onDraw(c, parent, state);
    }
}

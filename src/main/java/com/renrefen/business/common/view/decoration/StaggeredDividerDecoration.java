package com.renrefen.business.common.view.decoration;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;

/**
 * Dividers for a StaggeredGridLayoutManager: the gaps are split over spanCount+1 slots as in
 * {@link GridDividerDecoration}; full-span items keep equal edge gaps.
 */
public class StaggeredDividerDecoration extends BaseDividerDecoration {

    public StaggeredDividerDecoration(int width, int height, int color) {
        super(width, height, color);
    }

    @Override
    public void drawDividers(Canvas c, RecyclerView parent, RecyclerView.State state) {
        StaggeredGridLayoutManager lm = (StaggeredGridLayoutManager) parent.getLayoutManager();
        if (divider == null || lm.getChildCount() == 0) {
            return;
        }
        int spanCount = lm.getSpanCount();
        boolean vertical = lm.getOrientation() == StaggeredGridLayoutManager.VERTICAL;
        for (int j = 0; j < parent.getChildCount(); j++) {
            View child = parent.getChildAt(j);
            StaggeredGridLayoutManager.LayoutParams lp = (StaggeredGridLayoutManager.LayoutParams) child.getLayoutParams();
            boolean lastSpan = lp.isFullSpan() || lp.getSpanIndex() == spanCount - 1;
            if (vertical) {
                //底部分割线
                divider.setBounds(child.getLeft(), child.getBottom(), child.getRight(), child.getBottom() + this.height);
                divider.draw(c);
                //右边分割线
                if (!lastSpan) {
                    divider.setBounds(child.getRight(), child.getTop(), child.getRight() + this.width, child.getBottom());
                    divider.draw(c);
                }
            } else {
                divider.setBounds(child.getRight(), child.getTop(), child.getRight() + this.width, child.getBottom());
                divider.draw(c);
                if (!lastSpan) {
                    divider.setBounds(child.getLeft(), child.getBottom(), child.getRight(), child.getBottom() + this.height);
                    divider.draw(c);
                }
            }
        }
    }

    @Override
    public void computeOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        StaggeredGridLayoutManager lm = (StaggeredGridLayoutManager) parent.getLayoutManager();
        StaggeredGridLayoutManager.LayoutParams lp = (StaggeredGridLayoutManager.LayoutParams) view.getLayoutParams();
        int position = parent.getChildAdapterPosition(view);
        int column = lp.getSpanIndex();
        int spanCount = lm.getSpanCount();
        // the first spanCount items open the list, one in each span
        boolean isFirst = position < spanCount;

        if (lm.getOrientation() == StaggeredGridLayoutManager.VERTICAL) {
            if (isFirst) {
                outRect.top = height;
            }
            outRect.bottom = height;
            if (lp.isFullSpan()) {
                outRect.left = width;
                outRect.right = width;
            } else {
                outRect.left = (int) ((float) (spanCount - column) / spanCount * width);
                outRect.right = (int) ((float) width * (spanCount + 1) / (float) spanCount - outRect.left);
            }
        } else {
            if (isFirst) {
                outRect.left = width;
            }
            outRect.right = width;
            if (lp.isFullSpan()) {
                outRect.top = height;
                outRect.bottom = height;
            } else {
                outRect.top = (int) ((float) (spanCount - column) / spanCount * height);
                outRect.bottom = (int) ((float) height * (spanCount + 1) / (float) spanCount - outRect.top);
            }
        }
    }
}

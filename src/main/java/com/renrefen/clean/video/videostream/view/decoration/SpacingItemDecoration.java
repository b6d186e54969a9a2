/*
 * Adds horizontal gaps between columns of a staggered grid: an item gets half the spacing on each
 * side that faces another column, so neighbours end up one full spacing apart and the outer edges
 * get none.
 */
package com.renrefen.clean.video.videostream.view.decoration;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;

/**
 * RecyclerView间距
 */
public class SpacingItemDecoration extends RecyclerView.ItemDecoration {

    private int spanCount, spacing;

    public SpacingItemDecoration(int spanCount, int spacing) {
        this.spanCount = spanCount;
        this.spacing = spacing;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // The span index is zero-based, so one is added to get column numbers 1..spanCount. With 2
        // spans, the right column gives 2 % 2 == 0 and gets only a left offset. The cast needs
        // StaggeredGridLayoutManager layout params.
        int childColumnIndex = ((StaggeredGridLayoutManager.LayoutParams) view.getLayoutParams()).getSpanIndex() + 1;
        if (childColumnIndex % spanCount == 0) {   // 最后一列
            outRect.left = spacing / 2;
            return;
        }

        if (childColumnIndex % spanCount != 1) { // 非第一列
            outRect.left = spacing / 2;
        }
        outRect.right = spacing / 2;
    }
}

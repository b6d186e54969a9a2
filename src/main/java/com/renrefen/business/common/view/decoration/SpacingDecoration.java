/*
 * Adds 1-pixel gaps in a two-per-row pattern: even positions get a right offset and odd ones a
 * left offset, so neighbours meet with 2 pixels. Positions 0 and 1 get a bottom offset, and later
 * positions a top one.
 */
package com.renrefen.business.common.view.decoration;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class SpacingDecoration extends RecyclerView.ItemDecoration {
    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {

        int divider = 1;

        if (parent.getChildAdapterPosition(view)%2 == 0) {
            outRect.right = divider;
        }else {
            outRect.left = divider;
        }

        if (parent.getChildAdapterPosition(view)/2 == 0) {
            outRect.bottom  = divider;
        }else
        {
            outRect.top = divider;
        }
    }
}

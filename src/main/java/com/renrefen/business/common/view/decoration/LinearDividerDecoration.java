/*
 * Spacing and divider lines for a LinearLayoutManager. computeOffsets gives every item a leading
 * gap and side gaps, and only the last adapter item also gets a trailing gap. drawDividers paints
 * one line after each attached child except the last, deriving its position from the decoration
 * sizes.
 */
package com.renrefen.business.common.view.decoration;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class LinearDividerDecoration extends BaseDividerDecoration {
    public LinearDividerDecoration(int width, int height, int color) {
        super(width, height, color);
    }

    @Override
    public void drawDividers(Canvas c, RecyclerView parent, RecyclerView.State state) {
        LinearLayoutManager lm = (LinearLayoutManager) parent.getLayoutManager();


        if (divider == null || lm.getChildCount() == 0)
            return;
        // Looping to lineCount - 1 leaves the last attached child without a line, since no
        // attached child follows it.
        int lineCount = parent.getChildCount();
        if (lm.getOrientation() == LinearLayoutManager.VERTICAL) {
            //垂直
            for (int j = 0; j < lineCount - 1; j++) {
                View child = parent.getChildAt(j);
                RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) child.getLayoutParams();
                // Integer halving: with a top decoration equal to this.height, (int) 1 / 2 = 0.
                // The line then sits at the child's bottom and fills the next item's top offset.
                float space = lm.getTopDecorationHeight(child) + 1 - this.height;
                space = (int) space / 2;

                float left = lm.getLeftDecorationWidth(child);


                // Both ends of the line are inset by the child's left decoration.
                float rightSide = lm.getLeftDecorationWidth(child);
                float right = parent.getWidth() - rightSide;

                //分割线的顶部位置
                float disHeight = child.getBottom() + space;

                disHeight = (int) disHeight;
                divider.setBounds((int) left, (int) disHeight, (int) right, (int) disHeight + this.height);
                //开始绘制
                divider.draw(c);
            }
        } else {
            //水平
            for (int j = 0; j < lineCount - 1; j++) {

                View child = parent.getChildAt(j);
                RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) child.getLayoutParams();

                // The same halving on the left decoration puts the line at the child's right edge,
                // inside the next item's left offset.
                float width = lm.getLeftDecorationWidth(child) + 1 - this.width;
                width = (int) width / 2;

                float left = child.getRight() + width;
                left = (int) left;

                float rightSide = lm.getTopDecorationHeight(child);
                float rightTop = parent.getHeight() - lm.getTopDecorationHeight(child);


                //每个item的处理的x轴
                float disHeight = left;

                rightTop = (int) rightTop;
                // The line runs vertically from the top decoration to the parent height minus the
                // top decoration.
                divider.setBounds((int) disHeight, (int) rightSide, (int) disHeight + this.width, (int) rightTop);
                divider.draw(c);
            }
        }
    }

    @Override
    public void computeOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        LinearLayoutManager lm = (LinearLayoutManager) parent.getLayoutManager();
        if (lm.getOrientation() == LinearLayoutManager.VERTICAL) {
            // Only the last adapter item gets a trailing gap. Every other gap comes from the next
            // item's leading offset, so the space between items equals one gap.
            if (parent.getChildAdapterPosition(view) == lm.getItemCount() - 1) {
                outRect.bottom = height;
            }
            outRect.top = height;
            outRect.left = width;
            outRect.right = width;
        } else {
            if (parent.getChildAdapterPosition(view) == lm.getItemCount() - 1) {
                outRect.right = width;
            }

            outRect.top = height;
            outRect.left = width;
            outRect.bottom = height;
        }
    }
}

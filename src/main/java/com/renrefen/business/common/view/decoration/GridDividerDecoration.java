/*
 * Spacing and divider lines for a GridLayoutManager in either orientation. computeOffsets splits
 * each cross-axis gap so that every gap between spans, and both outer edges, come out to the
 * configured size. The first row or column also gets a leading gap. drawDividers reads those
 * offsets back from the layout manager. It places one full-length line per row gap and a short
 * line after each item that does not end at the last span.
 */
package com.renrefen.business.common.view.decoration;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.gx.easttv.core.common.utils.log.Logger;

public class GridDividerDecoration extends BaseDividerDecoration {

    public GridDividerDecoration(int width, int height, int color) {
        super(width, height, color);
    }

    @Override
    public void drawDividers(Canvas c, RecyclerView parent, RecyclerView.State state) {

        // The cast needs a GridLayoutManager; DividerDecoration creates this class only for one.
        GridLayoutManager lm = (GridLayoutManager) parent.getLayoutManager();
        GridLayoutManager.SpanSizeLookup spanSizeLookup = lm.getSpanSizeLookup();

        if (divider == null || lm.getChildCount() == 0)
        {
            return;
        }
        int spanCount = lm.getSpanCount();
        int lineCount = parent.getChildCount();
        if (lm.getOrientation() == GridLayoutManager.VERTICAL) {
            //垂直
            for (int j = 0; j < lineCount; j++) {
                View child = parent.getChildAt(j);
                //APP_STEP 拿到每个item的左右装饰量
                float widthSide = lm.getLeftDecorationWidth(child) + lm.getRightDecorationWidth(child);
                //APP_STEP 拿到每个item的底部装饰量
                float spaceSide = lm.getBottomDecorationHeight(child);
                // For an item that does not fill the row, computeOffsets makes left plus right
                // equal width × (spanCount + 1) / spanCount. Scaling by spanCount / (spanCount +
                // 1) recovers roughly this.width, so this value ends near 1/2 and the vertical
                // line starts at the item's right edge.
                float width = (widthSide * spanCount) / (spanCount + 1) + 1 - this.width;
                // The cast applies before the division, so this is integer halving. A bottom
                // decoration equal to this.height gives (int) 1 / 2 = 0.
                float space = (int) (spaceSide + 1 - this.height) / 2;
                width = width / 2;
                //item顶部的y轴
                float top = child.getTop();

                 int position = parent.getChildAdapterPosition(child);
                 int spanSize = spanSizeLookup.getSpanSize(position);
                 int spanIndex = spanSizeLookup.getSpanIndex(position, lm.getSpanCount());
                 // Span group 0 is the first row here, or the first column in horizontal mode, and
                 // no line is drawn before it.
                 boolean isFirst = lm.getSpanSizeLookup().getSpanGroupIndex(position, spanCount) == 0;

                //判断顶部是否需要画线
                if (!isFirst && spanIndex == 0) {

                    //分割线的x轴
                    float left = lm.getLeftDecorationWidth(child);

                    // Only the first item of each later row draws the row line, inset at both ends
                    // by the child's left decoration, so each row gap gets one line.
                    float rightSide = lm.getLeftDecorationWidth(child);
                    float right = parent.getWidth() - rightSide;

                    //分割线的y轴
                    float disHeight = (int) (top - space) - this.height;

                    // The line ends at top - space, which is the child's top when space is 0, so
                    // it fills the band left by the previous row's bottom offset.
                    disHeight = (int) disHeight;
                    //绘制的范围区域
                    divider.setBounds((int) left, (int) disHeight, (int) right, (int) disHeight + this.height);
                    //开始绘制
                    divider.draw(c);
                }
                //判断右边是否需要画线
                if ((spanIndex+spanSize)!=spanCount) {
                    //每个item的右边缘位置
                    float left = (int) (child.getRight() + width);
                    //右边线的右边位置
                    float right = left + this.width;

                    //右边线的顶部
                    float disHeight = top;

                    // Rows after the first stretch the vertical line up by space toward the row
                    // line above.
                    if (!isFirst) {
                        disHeight -= space;
                    }

                    //右边线的底部位置
                    float botton = child.getBottom() + space;

                    divider.setBounds((int) left, (int) disHeight, (int) right, (int) botton);
                    divider.draw(c);
                }
            }
        } else {
            //水平
            for (int j = 0; j < lineCount; j++) {

                View child = parent.getChildAt(j);
                //APP_STEP 拿到每个item的右边装饰量
                float widthSide = lm.getRightDecorationWidth(child) + 1 - this.width;
                //APP_STEP 拿到每个item的上下装饰量
                float spaceSide = lm.getTopDecorationHeight(child) + lm.getBottomDecorationHeight(child);
                // Integer halving again: a right decoration equal to this.width gives 0. space, by
                // contrast, keeps its fraction because its division is in float.
                float width = (int) (widthSide) / 2;
                float space = spaceSide * spanCount / (spanCount + 1) - this.height;
                space = space / 2;


                int position = parent.getChildAdapterPosition(child);
                int spanSize = spanSizeLookup.getSpanSize(position);
                int spanIndex = spanSizeLookup.getSpanIndex(position, lm.getSpanCount());
                boolean isFirst = lm.getSpanSizeLookup().getSpanGroupIndex(position, spanCount) == 0;
                Logger.d("position>>" + position + "\nisFirst>>" + isFirst + "\nspanIndex>>" + spanIndex + "\nspanSize>>" + spanSize + "\nspanCount>>" + spanCount);

                //判断左边是否需要画线
                if (!isFirst && spanIndex == 0) {

                    //item左边缘间距的左位置
                    float rightLeft = (int) (child.getLeft() - width) - this.width;
                    rightLeft = (int) (rightLeft);

                    float rightSide = lm.getRightDecorationWidth(child);
                    float rightTop = parent.getHeight()- lm.getTopDecorationHeight(child);


                    //每个item的处理的x轴
                    float disHeight = rightLeft;

                    rightTop = (int) rightTop;
                    // Fills the this.width band just before the column, shifted left by width. It
                    // runs vertically from the right decoration width to the parent height less
                    // the top decoration.
                    divider.setBounds((int) disHeight, (int) rightSide, (int) disHeight + this.width, (int) rightTop);
                    divider.draw(c);
                }

                //判断底部是否需要画线
                if ((spanIndex+spanSize)!=spanCount) {
                    //item 底部缝隙位置的左侧
                    float leftButtom = child.getLeft();

                    // Items after the first column extend the bottom line left by width.
                    if (!isFirst) {
                        leftButtom -= width;
                    }
                    leftButtom = (int) leftButtom;

                    //item 底部缝隙位置的右侧
                    float rightButtom = child.getRight() + space;

                    //下面位置的顶部位置
                    float buttomTop = child.getBottom() + width;

                    rightButtom = (int) rightButtom;

                    // The bottom line starts at child.getBottom() + width and uses this.width, not
                    // this.height, as its thickness.
                    divider.setBounds((int) leftButtom, (int) buttomTop, (int) rightButtom, (int) buttomTop + this.width);
                    divider.draw(c);
                }
            }
        }
    }

    @Override
    public void computeOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {

        GridLayoutManager lm = (GridLayoutManager) parent.getLayoutManager();
        GridLayoutManager.LayoutParams lp = (GridLayoutManager.LayoutParams) view.getLayoutParams();
        int position = parent.getChildAdapterPosition(view);
        // The column comes from the layout params' span index, while drawDividers asks the
        // SpanSizeLookup for it.
        int column = lp.getSpanIndex();
        int spanCount = lm.getSpanCount();

        if (lm.getOrientation() == GridLayoutManager.VERTICAL) {
            // item is in top row, needs a top divider
            if (lm.getSpanSizeLookup().getSpanGroupIndex(position, spanCount) == 0) {
                outRect.top = height;
            }
            outRect.bottom = height;
            if (lp.getSpanSize() == spanCount) {
                //如果item独占一行
                outRect.left = width;
                outRect.right = width;
            } else {
                // Example with spanCount 3 and width 30: columns 0, 1 and 2 get left 30, 20, 10
                // and right 10, 20, 30. Each inner gap is 10 + 20 = 30, and both outer edges are
                // 30.
                outRect.left = (int) ((float) (spanCount - column) / spanCount * width);
                outRect.right = (int) ((float) width * (spanCount + 1) / (float) spanCount - outRect.left);
            }

        } else {
            // Horizontal mode mirrors the vertical case. The first column gets a leading left gap,
            // every item gets a right gap, and height is split across rows the way width is above.
            if (lm.getSpanSizeLookup().getSpanGroupIndex(position, spanCount) == 0) {
                outRect.left = width;
            }
            outRect.right = width;
            if (lp.getSpanSize() == spanCount) {
                //如果item独占一行
                outRect.top = height;
                outRect.bottom = height;
            } else {
                outRect.top = (int) ((float) (spanCount - column) / spanCount * height);
                outRect.bottom = (int) ((float) height * (spanCount + 1) / (float) spanCount - outRect.top);
            }
        }
    }
}

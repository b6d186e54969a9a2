package com.renrefen.business.common.view.decoration;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DecorationTest {

    /** Two columns: the first row pads its bottom, the rest their top; even positions pad right, odd left. */
    @Test
    public void spacingDecorationSpacesATwoColumnGrid() {
        RecyclerView list = list(new GridLayoutManager(context(), 2), new SpacingDecoration(), 4);

        assertEquals(new Rect(0, 0, 1, 1), offsets(list, 0));
        assertEquals(new Rect(1, 0, 0, 1), offsets(list, 1));
        assertEquals(new Rect(0, 1, 1, 0), offsets(list, 2));
        assertEquals(new Rect(1, 1, 0, 0), offsets(list, 3));
    }

    /** On a grid the divider width is split over spanCount+1 gaps and only the first row gets a top gap. */
    @Test
    public void dividerDecorationDividesAGrid() {
        RecyclerView list = list(new GridLayoutManager(context(), 3), new DividerDecoration(10, 4), 6);

        assertEquals(new Rect(10, 4, 3, 4), offsets(list, 0));
        assertEquals(new Rect(6, 4, 7, 4), offsets(list, 1));
        assertEquals(new Rect(3, 4, 10, 4), offsets(list, 2));
        assertEquals(new Rect(10, 0, 3, 4), offsets(list, 3));
    }

    /** On a list every item gets the leading gap and only the last one the trailing gap too. */
    @Test
    public void dividerDecorationDividesALinearList() {
        RecyclerView list = list(new LinearLayoutManager(context()), new DividerDecoration(5, 4), 3);

        assertEquals(new Rect(5, 4, 5, 0), offsets(list, 0));
        assertEquals(new Rect(5, 4, 5, 0), offsets(list, 1));
        assertEquals(new Rect(5, 4, 5, 4), offsets(list, 2));
    }

    /** A staggered grid is spaced like a grid. */
    @Test
    public void dividerDecorationDividesAStaggeredGrid() {
        RecyclerView list = list(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL),
                new DividerDecoration(10, 4), 4);

        assertEquals(new Rect(10, 4, 5, 4), offsets(list, 0));
        assertEquals(new Rect(5, 4, 10, 4), offsets(list, 1));
        assertEquals(new Rect(10, 0, 5, 4), offsets(list, 2));
    }

    /** With a colour, a line is drawn between each two neighbouring items and none after the last. */
    @Test
    public void linearDividersAreDrawnBetweenItems() {
        final LinearDividerDecoration lines = new LinearDividerDecoration(0, 2, Color.RED);
        RecyclerView list = list(new LinearLayoutManager(context()), new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                lines.computeOffsets(outRect, view, parent, state);
            }
        }, 3);
        final List<Rect> drawn = new ArrayList<>();
        Canvas canvas = new Canvas() {
            @Override
            public void drawRect(Rect r, Paint paint) {
                drawn.add(new Rect(r));
            }
        };

        lines.drawDividers(canvas, list, new RecyclerView.State());

        View first = list.getChildAt(0);
        assertEquals(2, drawn.size());
        assertEquals(first.getBottom(), drawn.get(0).top);
        assertEquals(2, drawn.get(0).height());
        assertEquals(200, drawn.get(0).right);
    }

    private static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    private static RecyclerView list(RecyclerView.LayoutManager lm, RecyclerView.ItemDecoration decoration, final int count) {
        RecyclerView list = new RecyclerView(context());
        list.setLayoutManager(lm);
        list.addItemDecoration(decoration);
        list.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                View row = new View(parent.getContext());
                row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 10));
                return new RecyclerView.ViewHolder(row) { };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            }

            @Override
            public int getItemCount() {
                return count;
            }
        });
        list.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 200, 400);
        return list;
    }

    private static Rect offsets(RecyclerView list, int position) {
        View child = list.getChildAt(position);
        RecyclerView.LayoutManager lm = list.getLayoutManager();
        return new Rect(lm.getLeftDecorationWidth(child), lm.getTopDecorationHeight(child),
                lm.getRightDecorationWidth(child), lm.getBottomDecorationHeight(child));
    }
}

package com.renrefen.clean.common.adapter;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.renrefen.clean.R;
import com.renrefen.clean.common.bean.CleanItem;
import com.renrefen.clean.common.bean.Type;
import com.renrefen.clean.common.navigation.CleanItemConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * The float menu's function grid: one cell per selected clean item, with its icon and title, and a
 * tap reports the cell's position, which maps back to the item's clean type.
 */
@RunWith(RobolectricTestRunner.class)
public class CleanItemAdapterTest {

    @Test
    public void cellsShowTheSelectedItemsAndTapsReportTheirPosition() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerView grid = new RecyclerView(activity);
        grid.setLayoutManager(new GridLayoutManager(activity, 4));
        activity.setContentView(grid, new ViewGroup.LayoutParams(1080, 1920));

        List<Type> items = CleanItemConfig.getSelectedCleanItems();
        CleanItemAdapter adapter = new CleanItemAdapter(items);
        List<Integer> tapped = new ArrayList<>();
        adapter.setOnItemClickListener((a, view, position) -> tapped.add(((CleanItem) items.get(position)).getCleanType()));
        grid.setAdapter(adapter);
        grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 1080, 1920);

        assertEquals(4, grid.getChildCount());
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < grid.getChildCount(); i++) {
            titles.add(((TextView) grid.getChildAt(i).findViewById(R.id.tv_clean_menu_title)).getText().toString());
        }
        assertEquals("[垃圾清理, 手机加速, 微信专清, 软件管理]", titles.toString());
        Drawable icon = ((ImageView) grid.getChildAt(2).findViewById(R.id.iv_clean_menu_icon)).getDrawable();
        assertEquals(R.drawable.ic_clean_item_wx, shadowOf(icon).getCreatedFromResId());

        grid.getChildAt(3).performClick();
        grid.getChildAt(0).performClick();
        assertEquals("[104, 100]", tapped.toString());
    }
}

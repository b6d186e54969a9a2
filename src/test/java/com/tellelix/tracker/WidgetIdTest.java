package com.tellelix.tracker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.tellelix.tracker.utils.PathUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The widget id that the server's config names: the same for the same place in a layout on every
 * launch, one per list row, and one for the whole list once its position is switched off.
 */
@RunWith(RobolectricTestRunner.class)
public class WidgetIdTest {

    @Test
    public void idsFollowThePlaceInTheLayoutAndTheListRow() {
        String first = PathUtil.getViewNode(screen().getChildAt(0)).getWidgetID();
        LinearLayout again = screen();
        assertEquals(first, PathUtil.getViewNode(again.getChildAt(0)).getWidgetID());

        ListView list = (ListView) again.getChildAt(1);
        String row0 = PathUtil.getViewNode(list.getChildAt(0)).getWidgetID();
        String row1 = PathUtil.getViewNode(list.getChildAt(1)).getWidgetID();
        assertNotEquals(row0, row1);
        assertNotEquals(first, row0);

        TelleLix.getInstance().setListViewNomatterPos(list, true);
        assertEquals(PathUtil.getViewNode(list.getChildAt(0)).getWidgetID(),
                PathUtil.getViewNode(list.getChildAt(1)).getWidgetID());
    }

    private static LinearLayout screen() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.addView(new Button(activity));
        ListView list = new ListView(activity);
        list.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, new String[]{"a", "b"}));
        root.addView(list, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 400));
        activity.setContentView(root);
        shadowOf(Looper.getMainLooper()).idle();
        return root;
    }
}

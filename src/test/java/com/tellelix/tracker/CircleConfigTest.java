package com.tellelix.tracker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Switch;

import com.tellelix.tracker.circle.FloatViewContainer;
import com.tellelix.tracker.circle.view.CircleAnchorView;
import com.tellelix.tracker.circle.view.ConfigDialog;
import com.tellelix.tracker.models.FloatWidgetItem;
import com.tellelix.tracker.utils.PathUtil;
import com.tellelix.tracker.utils.WindowHelper;

import java.time.Duration;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;

/**
 * Job 3: in circle mode the anchor opens the config dialog; its switches put a red circle on the
 * clickable widget not yet marked, and list the marked one, whose row clicks the widget itself.
 */
@RunWith(RobolectricTestRunner.class)
public class CircleConfigTest {

    @Test
    public void configSwitchesShowRedCircleAndMarkedWidgetList() throws Exception {
        TrackerTestSupport.init(RuntimeEnvironment.getApplication());
        ShadowSettings.setCanDrawOverlays(true);
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).create();
        Activity activity = controller.get();
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        AtomicInteger markedClicks = new AtomicInteger();
        Button marked = new Button(activity);
        marked.setText("Marked");
        marked.setOnClickListener(v -> markedClicks.incrementAndGet());
        Button unmarked = new Button(activity);
        unmarked.setText("New");
        unmarked.setOnClickListener(v -> { });
        root.addView(marked);
        root.addView(unmarked);
        activity.setContentView(root);
        controller.start().resume().visible();

        String markedId = PathUtil.getViewNode(marked).getWidgetID();
        FloatWidgetItem item = new FloatWidgetItem();
        item.setWidgetId(markedId);
        item.setWidgetName("Marked");
        item.setPageName("HomePage");
        HashMap<String, FloatWidgetItem> items = new HashMap<>();
        items.put(markedId, item);
        TelleLix.getInstance().setAllWidgetItems(items);
        // the impression pass that follows a resume sees the page's widgets
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        TrackerTestSupport.awaitIdle();

        TelleLix.getInstance().startCycleClick();
        View anchor = window(CircleAnchorView.class);
        assertNotNull("anchor on screen", anchor);
        anchor.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof ConfigDialog);
        shadowOf(Looper.getMainLooper()).idle();
        ListView switches = dialog.findViewById(R.id.ll_switches);
        assertEquals(2, switches.getChildCount());
        for (int i = 0; i < switches.getChildCount(); i++) {
            Switch sw = switches.getChildAt(i).findViewById(R.id.v_sw);
            sw.setPressed(true);
            sw.setChecked(true);
        }
        shadowOf(Looper.getMainLooper()).idle();

        ViewGroup dots = null;
        ListView widgets = null;
        WindowHelper.init();
        for (View window : WindowHelper.getWindowViews()) {
            if (window.getClass() == FloatViewContainer.class) {
                ListView list = window.findViewById(R.id.ls_widgets);
                if (list != null) {
                    widgets = list;
                } else {
                    dots = (ViewGroup) window;
                }
            }
        }
        assertNotNull("red circle window", dots);
        assertEquals(1, dots.getChildCount());
        int[] at = new int[2];
        unmarked.getLocationOnScreen(at);
        assertEquals(at[1], dots.getChildAt(0).getY(), 0.5f);

        assertNotNull("marked widget list", widgets);
        assertEquals(1, widgets.getAdapter().getCount());
        Button row = (Button) widgets.getAdapter().getView(0, null, widgets);
        assertEquals("Marked(" + markedId + ")\nHomePage", row.getText().toString());
        row.performClick();
        assertEquals(1, markedClicks.get());
    }

    private static View window(Class<?> type) {
        WindowHelper.init();
        for (View window : WindowHelper.getWindowViews()) {
            if (type.isInstance(window)) {
                return window;
            }
        }
        return null;
    }
}

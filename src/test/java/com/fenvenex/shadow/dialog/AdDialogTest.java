package com.fenvenex.shadow.dialog;

import static com.fenvenex.shadow.AdConfigs.config;
import static com.fenvenex.shadow.AdConfigs.placement;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.fenvenex.shadow.AdTestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class AdDialogTest {

    private AdTestSupport.ConfigServer server;
    private Activity activity;
    private int closed;

    @Before
    public void setUp() throws Exception {
        server = new AdTestSupport.ConfigServer(config("", "", placement("bigljdh", 1, "m1")));
        AdTestSupport.initMediation(RuntimeEnvironment.getApplication(), server);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        server.server.stop(0);
    }

    private RewardInfo info(String posId, int gold, int styleType) {
        RewardInfo info = new RewardInfo();
        info.posId = posId;
        info.gold = gold;
        info.styleType = styleType;
        return info;
    }

    private boolean shows(Dialog dialog, String text) {
        ArrayList<View> found = new ArrayList<>();
        dialog.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        return !found.isEmpty();
    }

    @Test
    public void rewardDialogShowsTheMaterialTipAndCountdownClose() throws Exception {
        AdvDialogLauncher.show(activity, info("bigljdh", 50, 0), () -> closed++);
        // one task at a time: the dialog's endless rotation, once started, moves the clock on
        while (!(ShadowDialog.getLatestDialog() instanceof AdvRewardDialog)) {
            if (shadowOf(Looper.getMainLooper()).isIdle()) {
                Thread.sleep(5);
            } else {
                shadowOf(Looper.getMainLooper()).runOneTask();
            }
        }
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(shows(dialog, "恭喜获得50金币"));
        assertTrue(shows(dialog, "广告"));
        TextView close = dialog.findViewById(R.id.close);
        assertEquals("3", close.getText().toString());
        close.performClick();
        assertEquals(0, closed);

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        close.performClick();
        assertEquals(1, closed);
        assertFalse(dialog.isShowing());
    }

    /** Without an ad the reward dialog hides the countdown and closes through its OK button. */
    @Test
    public void loadErrorShowsTheDialogWithoutAnAd() throws Exception {
        AdvDialogLauncher.show(activity, info("nosuchplacement", 20, 0), () -> closed++);
        AdTestSupport.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AdvRewardDialog);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertFalse(shows(dialog, "广告"));
        assertEquals(View.GONE, dialog.findViewById(R.id.close).getVisibility());
        dialog.findViewById(R.id.ok_button).performClick();
        assertEquals(1, closed);
    }

    /** The full-screen style shows its material and gold tip; with neither ad nor gold it closes at once. */
    @Test
    public void fullScreenStyle() throws Exception {
        AdvDialogLauncher.show(activity, info("bigljdh", 30, 1), () -> closed++);
        AdTestSupport.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AdvFullScreenDialog);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(shows(dialog, "恭喜获得30金币"));
        assertTrue(shows(dialog, "广告"));

        AdvDialogLauncher.show(activity, info("nosuchplacement", 0, 1), () -> closed++);
        AdTestSupport.waitFor(() -> closed == 1);
        assertTrue(ShadowDialog.getLatestDialog() == dialog);
    }
}

package com.renrefen.clean.clean.view;

import static com.renrefen.clean.clean.CleanScreens.press;
import static com.renrefen.clean.clean.CleanScreens.started;
import static com.renrefen.clean.testing.Screens.texts;
import static com.renrefen.clean.clean.CleanScreens.usageAccess;
import static com.renrefen.clean.clean.CleanScreens.waitFor;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.renrefen.clean.R;
import com.renrefen.clean.clean.chatclean.view.ChatCleanActivity;
import com.renrefen.clean.clean.acceleration.view.AccelerateActivity;
import com.renrefen.clean.clean.acceleration.view.ScanAppActivity;
import com.renrefen.clean.main.view.MainActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.BackendStub;

/**
 * The clean tab's menu: each entry starts its own job (boost asks for usage access first).
 */
@RunWith(RobolectricTestRunner.class)
public class CleanTabTest {

    @BeforeClass
    public static void startServer() {
        BackendStub.start();
    }

    @Test
    public void menuEntriesStartTheirJobs() throws Exception {
        usageAccess(false);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView menu = main.findViewById(R.id.rv_clean_menu);
        waitFor(() -> menu.getChildCount() > 0);
        tap(menu, "手机加速");
        Intent target = started(AccelerateActivity.class).getParcelableExtra("target_intent");
        assertEquals(ScanAppActivity.class.getName(), target.getComponent().getClassName());
        Thread.sleep(500); // the menu takes a tap each half second
        tap(menu, "微信专清");
        assertEquals(10001, started(ChatCleanActivity.class).getIntExtra("clean_type", 0));
    }

    private static void tap(RecyclerView menu, String title) {
        for (int i = 0; i < menu.getChildCount(); i++) {
            if (texts(menu.getChildAt(i)).contains(title)) {
                press(menu.getChildAt(i));
                return;
            }
        }
        throw new AssertionError(title + " not in " + texts(menu));
    }
}

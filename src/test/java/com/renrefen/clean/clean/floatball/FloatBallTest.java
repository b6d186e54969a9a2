package com.renrefen.clean.clean.floatball;

import static com.renrefen.clean.clean.CleanScreens.press;
import static com.renrefen.clean.clean.CleanScreens.started;
import static com.renrefen.clean.testing.Screens.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AppOpsManager;
import android.app.Application;
import android.os.Process;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.WindowManager;

import com.renrefen.clean.R;
import com.renrefen.clean.clean.acceleration.view.ScanAppActivity;
import com.renrefen.clean.clean.floatball.view.FloatBall;
import com.renrefen.clean.clean.floatball.view.FloatMenu;
import com.renrefen.clean.common.navigation.ActivityNavigator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.List;
import java.util.function.Supplier;

/**
 * Float ball: with the overlay allowed the ball floats over other apps; a tap opens its menu, and
 * the menu's boost entry starts the boost scan and puts the ball back.
 */
@RunWith(RobolectricTestRunner.class)
public class FloatBallTest {

    @Test
    public void ballOpensTheMenuWhoseEntriesStartTheirJobs() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ShadowSettings.setCanDrawOverlays(true);
        app.getSystemService(AppOpsManager.class).setMode(AppOpsManager.OPSTR_SYSTEM_ALERT_WINDOW,
                Process.myUid(), app.getPackageName(), AppOpsManager.MODE_ALLOWED);

        ActivityNavigator.openFloatBall(app);
        Robolectric.buildService(StartFloatBallService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
        Supplier<List<View>> windows = () -> ((ShadowWindowManagerImpl) Shadow.extract(app.getSystemService(WindowManager.class))).getViews();
        View ball = windows.get().stream().filter(v -> v instanceof FloatBall).findFirst().get();
        press(ball);
        assertTrue(!windows.get().contains(ball));
        FloatMenu menu = (FloatMenu) windows.get().stream().filter(v -> v instanceof FloatMenu).findFirst().get();

        // the window manager lays the menu out over the screen
        menu.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        menu.layout(0, 0, 1080, 1920);
        RecyclerView entries = menu.findViewById(R.id.rv_functions);
        for (int i = 0; i < entries.getChildCount(); i++) {
            if (texts(entries.getChildAt(i)).contains("手机加速")) {
                press(entries.getChildAt(i));
            }
        }
        assertEquals(ScanAppActivity.class.getName(), started(ScanAppActivity.class).getComponent().getClassName());
        assertTrue(windows.get().contains(ball) && !windows.get().contains(menu));
    }
}

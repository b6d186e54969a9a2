package com.renrefen.clean.main;

import static com.renrefen.clean.main.MainScreen.shown;
import static com.renrefen.clean.testing.Screens.waitFor;
import static com.renrefen.clean.main.PushSystem.push;
import static com.renrefen.clean.main.PushSystem.setMainProcessImportance;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Intent;
import android.widget.CheckBox;

import com.renrefen.clean.R;
import com.renrefen.clean.banner_push.ui.BannerPushLoginAuthPlaceActivity;
import com.renrefen.clean.main.view.MainActivity;
import com.renrefen.clean.mine.view.MyFragment;
import com.renrefen.clean.task.view.TaskFragment;
import com.renrefen.megatron.login.view.LoginActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import stubserver.BackendStub;

/**
 * Push messages while the app is open: through PushManager's listener (the push SDK stand-in
 * delivers them, the system runs the push service) into the banner push router.
 */
@RunWith(RobolectricTestRunner.class)
public class ForegroundPushTest {

    @BeforeClass
    public static void startServer() {
        BackendStub.start();
    }

    @Test
    public void pushInTheForegroundOpensItsTab() throws Exception {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        setMainProcessImportance(ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND);

        push("{\"id\":\"7\",\"title\":\"签到\",\"desc\":\"今天的金币\",\"url\":\"\",\"open_type\":\"5\"}");

        waitFor(() -> shown(main) instanceof TaskFragment);
        assertEquals(1003, main.getTabBar().getCurrentTab());
        // the user leaves the app
        controller.pause().stop().destroy();
    }

    @Test
    public void pushForAccountsOnlyHasTheVisitorLogInFirst() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        setMainProcessImportance(ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND);
        while (shadowOf(app).getNextStartedActivity() != null) {
            // what the app started before
        }

        push("{\"id\":\"9\",\"title\":\"金币\",\"desc\":\"看看金币\",\"url\":\"\",\"open_type\":\"6\",\"is_login\":\"1\"}");
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent place = shadowOf(app).getNextStartedActivity();
        assertEquals(BannerPushLoginAuthPlaceActivity.class.getName(), place.getComponent().getClassName());
        Robolectric.buildActivity(BannerPushLoginAuthPlaceActivity.class, place).setup();
        Intent login = shadowOf(app).getNextStartedActivity();
        LoginActivity page = Robolectric.buildActivity(LoginActivity.class, login).setup().get();
        assertEquals(1001, main.getTabBar().getCurrentTab());

        ((CheckBox) page.findViewById(R.id.cb_protocol)).setChecked(true);
        page.findViewById(R.id.fl_wx).performClick();
        waitFor(() -> shown(main) instanceof MyFragment);
        controller.pause().stop().destroy();
    }
}

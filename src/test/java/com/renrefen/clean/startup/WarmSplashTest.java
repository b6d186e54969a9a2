package com.renrefen.clean.startup;

import static com.renrefen.clean.testing.Screens.idle;
import static com.renrefen.clean.testing.Screens.texts;
import static com.renrefen.clean.testing.Screens.waitFor;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Looper;
import android.shadow.branch.splash.activity.WarmSplashActivity;

import com.renrefen.clean.main.view.MainActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import stubserver.BackendStub;

/**
 * The user leaves the app and comes back: the warm splash ad (placement kaipingre, from the
 * stand-in ad source) shows over the screen the user left, and when it ends that screen is in
 * front again. The first start shows none, nor does turning the phone.
 */
@RunWith(RobolectricTestRunner.class)
public class WarmSplashTest {

    @BeforeClass
    public static void startServer() {
        BackendStub.start();
    }

    @Test
    public void backFromTheBackgroundTheWarmSplashShowsThenTheScreenLeft() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ActivityController<MainActivity> mainScreen = Robolectric.buildActivity(MainActivity.class).setup();
        idle();
        assertNull(warmSplashStarted(app));
        // turning the phone recreates the screen but is no return from the background
        Configuration turned = new Configuration(app.getResources().getConfiguration());
        turned.orientation = Configuration.ORIENTATION_LANDSCAPE;
        mainScreen.configurationChange(turned);
        idle();
        assertNull(warmSplashStarted(app));

        mainScreen.pause().stop();
        mainScreen.restart().start().resume();
        Intent warm = warmSplashStarted(app);
        assertNotNull(warm);

        ActivityController<WarmSplashActivity> splashScreen = Robolectric.buildActivity(WarmSplashActivity.class, warm).setup();
        WarmSplashActivity splash = splashScreen.get();
        waitFor(() -> texts(splash.getWindow().getDecorView()).contains("跳过 5"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertTrue(splash.isFinishing());
        splashScreen.pause().stop().destroy();
        assertFalse(mainScreen.get().isFinishing());
        assertNull(warmSplashStarted(app));
    }

    private static Intent warmSplashStarted(Application app) {
        Intent next;
        while ((next = shadowOf(app).getNextStartedActivity()) != null) {
            if (next.getComponent() != null && WarmSplashActivity.class.getName().equals(next.getComponent().getClassName())) {
                return next;
            }
        }
        return null;
    }
}

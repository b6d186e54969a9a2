package com.renrefen.clean.startup;

import static com.renrefen.clean.testing.Screens.idle;
import static com.renrefen.clean.testing.Screens.texts;
import static com.renrefen.clean.testing.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v4.app.Fragment;
import android.view.View;

import android.shadow.branch.splash.presenter.SplashPresenter;

import com.ellefen.android.config.manager.ConfigPollScheduler;
import com.fenvenex.shadow.mediation.config.PlacementConfigs;
import com.renrefen.clean.R;
import com.renrefen.clean.application.PrefaceApplicationShadow;
import com.renrefen.clean.clean.view.CleanFragment;
import com.renrefen.clean.main.view.MainActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

import stubserver.BackendStub;

/**
 * The app starts the way Android starts it, with Robolectric as its host and the backend stand-in
 * running: the manifest's application, the launcher WelcomeActivity (privacy consent, permissions,
 * the splash ad from the stand-in ad source), then MainActivity on its clean tab. It prints what
 * the user sees on each screen; the README's start command runs it.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @BeforeClass
    public static void startServer() throws Exception {
        BackendStub.start();
    }

    @Test
    public void startsThroughWelcomeIntoTheCleanTab() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof PrefaceApplicationShadow);
        // the ad server holds the splash placements (an earlier test in this JVM may have changed
        // them), and the app has its strategy before the splash asks for an ad
        BackendStub.start().putAdPolicy("{\"type\":3,\"placements\":[{\"id\":\"kaiping\",\"platforms\":"
                + "[{\"sourceId\":1,\"positionId\":\"kaiping\"}]}]}");
        ConfigPollScheduler.getInstance().fetchConfig();
        waitFor(() -> PlacementConfigs.get(SplashPresenter.PLACEMENT_COLD, 3, null).isEnabled());

        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog privacy = ShadowDialog.getLatestDialog();
        print("WelcomeActivity, privacy policy", privacy.getWindow().getDecorView());
        privacy.findViewById(R.id.tv_agree).performClick();

        grantRequested(welcome, 1000);
        grantRequested(welcome, 1002);

        waitFor(() -> texts(welcome.getWindow().getDecorView()).size() > 0);
        print("WelcomeActivity, splash ad", welcome.getWindow().getDecorView());

        waitFor(() -> welcome.isFinishing());
        Intent main;
        while ((main = shadowOf(welcome).getNextStartedActivity()) != null) {
            System.out.println("STARTED " + main);
            if (main.getComponent() != null && MainActivity.class.getName().equals(main.getComponent().getClassName())) break;
        }
        assertNotNull(main);
        assertTrue(welcome.isFinishing());

        MainActivity mainActivity = Robolectric.buildActivity(MainActivity.class, main).setup().get();
        idle();
        print("MainActivity", mainActivity.getWindow().getDecorView());
        Fragment shown = null;
        for (Fragment f : mainActivity.getSupportFragmentManager().getFragments()) {
            if (f.isVisible()) {
                shown = f;
            }
        }
        assertNotNull(shown);
        assertTrue(shown instanceof CleanFragment);
    }

    /** Answers the permission request the screen made with the given code: the user grants all. */
    private static void grantRequested(Activity activity, int requestCode) throws Exception {
        waitFor(() -> shadowOf(activity).getLastRequestedPermission() != null
                && shadowOf(activity).getLastRequestedPermission().requestCode == requestCode);
        String[] permissions = shadowOf(activity).getLastRequestedPermission().requestedPermissions;
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permissions);
        int[] results = new int[permissions.length];
        Arrays.fill(results, PackageManager.PERMISSION_GRANTED);
        System.out.println("  (the user grants " + String.join(", ", permissions) + ")");
        activity.onRequestPermissionsResult(requestCode, permissions, results);
    }

    private static void print(String screen, View root) {
        System.out.println("== " + screen + ": " + String.join(" | ", texts(root)));
    }

}

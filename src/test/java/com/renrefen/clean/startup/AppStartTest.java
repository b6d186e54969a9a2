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

import com.renrefen.clean.R;
import com.renrefen.clean.application.PrefaceApplicationShadow;
import com.renrefen.clean.clean.view.CleanFragment;
import com.renrefen.clean.main.view.MainActivity;
import com.renrefen.clean.report.pio.ActiveEvent;
import com.renrefen.clean.widget.dialog.RedBagDialog;

import org.json.JSONObject;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;

import stubserver.BackendStub;

/**
 * The app starts the way Android starts it, with Robolectric as its host and the backend stand-in
 * running: the manifest's application, the launcher WelcomeActivity (privacy consent, permissions,
 * the splash ad from the stand-in ad source), then MainActivity on its clean tab, where an
 * up-to-date install goes on to the red bag. The start asks the server for the device's position
 * and, once the user leaves, sends the tracker its events, the splash shown among them. It prints
 * what the user sees on each screen; the README's start command runs it.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    private static final String UPLOAD = "https://log.example/user_behavior/behavior/saveUserBehaviorInfoV4";

    @BeforeClass
    public static void startServer() throws Exception {
        BackendStub.start();
    }

    @Test
    public void startsThroughWelcomeIntoTheCleanTab() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof PrefaceApplicationShadow);

        ActivityController<WelcomeActivity> welcomeScreen = Robolectric.buildActivity(WelcomeActivity.class).setup();
        WelcomeActivity welcome = welcomeScreen.get();
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog privacy = ShadowDialog.getLatestDialog();
        print("WelcomeActivity, privacy policy", privacy.getWindow().getDecorView());
        privacy.findViewById(R.id.tv_agree).performClick();

        grantRequested(welcome, 1000);
        // with phone and storage granted, the common SDK asks the server where the device is
        assertEquals(1, BackendStub.start().await("https://common.xmsdk.example/pubTool/getPos", 1, 10000).size());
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
        welcomeScreen.pause().stop().destroy();

        ActivityController<MainActivity> mainScreen = Robolectric.buildActivity(MainActivity.class, main).setup();
        MainActivity mainActivity = mainScreen.get();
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

        // the install is up to date: after the update check the new user's red bag comes up
        waitFor(() -> redBag() != null);
        print("MainActivity, red bag", redBag().getWindow().getDecorView());

        // the user leaves the app: the tracker sends this start's events, the splash shown among them
        mainScreen.pause().stop();
        List<String> uploads = BackendStub.start().await(UPLOAD, 1, 10000);
        String sent = "";
        for (String upload : uploads) {
            sent += new String(Base64.getDecoder().decode(new JSONObject(upload).getString("data")), StandardCharsets.UTF_8);
        }
        assertTrue(sent, sent.contains(ActiveEvent.SPLASH_SHOW.getWidgetId()));

        // the user closed the red bag unopened and comes back to the app: it comes up again
        redBag().dismiss();
        mainScreen.destroy();
        Robolectric.buildActivity(MainActivity.class, main).setup();
        waitFor(() -> redBag() != null);
    }

    private static Dialog redBag() {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof RedBagDialog && dialog.isShowing()) {
                return dialog;
            }
        }
        return null;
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

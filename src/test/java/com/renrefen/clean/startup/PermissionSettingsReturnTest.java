package com.renrefen.clean.startup;

import static com.renrefen.clean.testing.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.pm.PackageManager;
import android.provider.Settings;

import com.renrefen.clean.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

import stubserver.BackendStub;

/**
 * The user denied the phone permissions for good: the tip's confirm opens the app's settings, and
 * once they are granted there and the user comes back, the start goes on to the location request.
 */
@RunWith(RobolectricTestRunner.class)
public class PermissionSettingsReturnTest {

    @BeforeClass
    public static void startServer() {
        BackendStub.start();
    }

    @Test
    public void grantedInTheSettingsTheStartGoesOn() throws Exception {
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_agree).performClick();
        waitFor(() -> requested(welcome) == 1000);
        String[] permissions = shadowOf(welcome).getLastRequestedPermission().requestedPermissions;
        int[] denied = new int[permissions.length];
        Arrays.fill(denied, PackageManager.PERMISSION_DENIED);
        welcome.onRequestPermissionsResult(1000, permissions, denied);

        Dialog tip = ShadowDialog.getLatestDialog();
        tip.findViewById(R.id.tv_confirm).performClick();
        ShadowActivity.IntentForResult settings = shadowOf(welcome).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.intent.getAction());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permissions);
        shadowOf(welcome).receiveResult(settings.intent, Activity.RESULT_CANCELED, null);

        waitFor(() -> requested(welcome) == 1002);
    }

    private static int requested(Activity activity) {
        ShadowActivity.PermissionsRequest last = shadowOf(activity).getLastRequestedPermission();
        return last == null ? -1 : last.requestCode;
    }
}

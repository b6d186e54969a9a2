package com.renrefen.clean.startup.permission;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.os.Looper;

import com.renrefen.business.common.prefs.PreferenceStore;
import com.renrefen.business.testing.Restart;
import com.renrefen.clean.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;

/**
 * On first start the privacy policy must be accepted before the phone and storage permissions are
 * asked for; refusing keeps the policy up. Later starts with the permissions held go straight on.
 */
@RunWith(RobolectricTestRunner.class)
public class PermissionHelperTest {

    private final int[] granted = new int[1];

    private final PermissionHelper.PermissionCallback callback = () -> granted[0]++;

    @Test
    public void policyComesFirstThenThePermissionsAreAskedFor() {
        Restart.app();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PermissionHelper.checkPrivacyAndPermissions(activity, callback);
        assertNull(ShadowDialog.getLatestDialog());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        Dialog policy = ShadowDialog.getLatestDialog();
        assertTrue(policy.isShowing());

        policy.findViewById(R.id.tv_disagree).performClick();
        assertEquals(activity.getString(R.string.disagree_des), ShadowToast.getTextOfLatestToast());
        assertTrue(policy.isShowing());

        policy.findViewById(R.id.tv_agree).performClick();
        assertFalse(policy.isShowing());
        assertFalse(PreferenceStore.getBoolean("key_show_bdd_privacy_policy", true));
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        assertEquals(1000, asked.requestCode);
        assertEquals(Arrays.asList(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE), Arrays.asList(asked.requestedPermissions));
        assertEquals(0, granted[0]);
    }

    @Test
    public void laterStartsWithThePermissionsHeldGoOnAtOnce() {
        Application app = Restart.app();
        PreferenceStore.putBoolean("key_show_bdd_privacy_policy", false);
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        PermissionHelper.checkPrivacyAndPermissions(activity, callback);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals(1, granted[0]);
        assertNull(ShadowDialog.getLatestDialog());
        assertNull(shadowOf(activity).getLastRequestedPermission());
    }
}

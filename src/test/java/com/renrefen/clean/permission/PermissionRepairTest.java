package com.renrefen.clean.permission;

import static com.renrefen.clean.clean.CleanScreens.latestDialog;
import static com.renrefen.clean.clean.CleanScreens.open;
import static com.renrefen.clean.clean.CleanScreens.press;
import static com.renrefen.clean.clean.CleanScreens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;

import com.renrefen.business.common.prefs.PreferenceStore;
import com.renrefen.clean.R;
import com.renrefen.clean.common.navigation.ActivityNavigator;
import com.renrefen.clean.permission.view.PermissionRepairActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowSettings;

/**
 * Permission repair: with overlay, storage and usage access allowed, repair opens the self-start
 * settings; back from there the user confirms it is on, the risk count drops and repair goes on to
 * the shortcut settings.
 */
@RunWith(RobolectricTestRunner.class)
public class PermissionRepairTest {

    @Test
    public void repairOpensTheFirstMissingSettingAndCountsItOnceConfirmed() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ShadowSettings.setCanDrawOverlays(true);
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);

        ActivityNavigator.openPermissionRepair(app);
        PermissionRepairActivity page = open(PermissionRepairActivity.class);
        int risks = Integer.parseInt(text(page, R.id.tv_repair).replaceAll("\\D", ""));
        press(page.findViewById(R.id.btn_repair));
        ShadowActivity.IntentForResult selfStart = shadowOf(page).getNextStartedActivityForResult();
        assertEquals(2002, selfStart.requestCode);

        Thread.sleep(250); // a real return from the settings page, not a bounce
        shadowOf(page).receiveResult(selfStart.intent, Activity.RESULT_OK, null);
        press(latestDialog().findViewById(R.id.btn_opened));
        assertEquals("发现" + (risks - 1) + "项权限风险", text(page, R.id.tv_repair));
        assertTrue(PreferenceStore.getBoolean("permission_self_start", false));
        assertEquals(2004, shadowOf(page).getNextStartedActivityForResult().requestCode);
    }
}

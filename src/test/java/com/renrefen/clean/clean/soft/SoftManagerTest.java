package com.renrefen.clean.clean.soft;

import static com.renrefen.clean.testing.Screens.idle;
import static com.renrefen.clean.clean.CleanScreens.install;
import static com.renrefen.clean.clean.CleanScreens.open;
import static com.renrefen.clean.clean.CleanScreens.press;
import static com.renrefen.clean.clean.CleanScreens.started;
import static com.renrefen.clean.clean.CleanScreens.text;
import static com.renrefen.clean.testing.Screens.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.renrefen.clean.R;
import com.renrefen.clean.clean.cooling.CoolingActivity;
import com.renrefen.clean.common.navigation.ActivityNavigator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSettings;

/**
 * Software manager: the scan of the installed apps leads to their list, all ticked; the apps that
 * stay ticked go to the system's uninstall page, and an app gone from the phone leaves the list.
 */
@RunWith(RobolectricTestRunner.class)
public class SoftManagerTest {

    @Test
    public void tickedAppsGoToUninstallAndLeaveTheListOnceGone() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ShadowSettings.setCanDrawOverlays(true);
        install("com.tencent.mm", "微信");
        install("com.ss.android.ugc.aweme", "抖音");

        ActivityNavigator.openCoolDown(app, 0);
        open(CoolingActivity.class);
        ActivityController<SoftListActivity> controller = Robolectric.buildActivity(SoftListActivity.class, started(SoftListActivity.class)).setup();
        SoftListActivity list = controller.get();
        RecyclerView apps = list.findViewById(R.id.rv_apps);
        assertEquals(2, apps.getChildCount());
        assertEquals("卸载(2)", text(list, R.id.btn_uninstall));
        View wechat = apps.getChildAt(texts(apps.getChildAt(0)).contains("微信") ? 0 : 1);
        press(wechat.findViewById(R.id.cb_select));
        assertEquals("卸载(1)", text(list, R.id.btn_uninstall));

        press(list.findViewById(R.id.btn_uninstall));
        Intent uninstall = shadowOf(list).getNextStartedActivity();
        assertEquals(Intent.ACTION_DELETE, uninstall.getAction());
        assertEquals("package:com.ss.android.ugc.aweme", uninstall.getDataString());
        assertEquals(null, shadowOf(list).getNextStartedActivity());
        shadowOf(app.getPackageManager()).removePackage("com.ss.android.ugc.aweme");
        controller.pause().resume();
        idle();
        assertTrue(texts(apps).toString(), texts(apps).contains("微信") && !texts(apps).contains("抖音"));
    }
}

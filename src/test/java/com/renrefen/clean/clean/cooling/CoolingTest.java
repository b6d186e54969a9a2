package com.renrefen.clean.clean.cooling;

import static com.renrefen.clean.clean.CleanScreens.install;
import static com.renrefen.clean.clean.CleanScreens.open;
import static com.renrefen.clean.clean.CleanScreens.passOnRewards;
import static com.renrefen.clean.clean.CleanScreens.press;
import static com.renrefen.clean.clean.CleanScreens.text;
import static com.renrefen.clean.clean.CleanScreens.usedNow;
import static com.renrefen.clean.clean.CleanScreens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.view.View;

import com.renrefen.clean.R;
import com.renrefen.clean.clean.acceleration.view.SoftDetailActivity;
import com.renrefen.clean.clean.garbage.optimize.CleanCmpActivity;
import com.renrefen.clean.clean.view.CleaningActivity;
import com.renrefen.clean.common.navigation.ActivityNavigator;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSettings;

import stubserver.BackendStub;

/**
 * Cooling: the scan of the running apps leads to the temperature page; cooling stops the apps and ends on the result page; a second cooling within
 * five minutes only shows that the phone is cool.
 */
@RunWith(RobolectricTestRunner.class)
public class CoolingTest {

    @BeforeClass
    public static void startServer() {
        BackendStub.start();
    }

    @Test
    public void scanShowsTheTemperatureAndCoolingStopsTheRunningApp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ShadowSettings.setCanDrawOverlays(true);
        install("com.tencent.mm", "微信");
        usedNow("com.tencent.mm");

        ActivityNavigator.openCoolDown(app, 1);
        CoolingActivity scan = open(CoolingActivity.class);
        SoftDetailActivity detail = open(SoftDetailActivity.class);
        assertTrue(scan.isFinishing());
        View cool = detail.findViewById(R.id.btn_acc);
        assertEquals("一键降温", text(detail, R.id.btn_acc));
        waitFor(cool::isEnabled);
        int degrees = Integer.parseInt(text(detail, R.id.tv_app_total));
        assertTrue(degrees >= 32 && degrees <= 34);
        press(cool);

        CleaningActivity cleaning = open(CleaningActivity.class);
        waitFor(() -> cleaning.findViewById(R.id.ll_clean_done).getVisibility() == View.VISIBLE);
        assertEquals("com.tencent.mm", shadowOf(app.getSystemService(ActivityManager.class)).getBackgroundPackage());
        passOnRewards();
        CleanCmpActivity result = open(CleanCmpActivity.class);
        assertEquals(app.getString(R.string.cool_clean_tip2), text(result, R.id.tv_tips2));

        ActivityNavigator.openCoolDown(app, 1);
        CleanCmpActivity again = open(CleanCmpActivity.class);
        assertEquals("手机已降温", text(again, R.id.tv_tips1));
        assertEquals("CPU温度已恢复正常", text(again, R.id.tv_tips2));
    }
}

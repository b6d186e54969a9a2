package com.renrefen.clean.clean.batterysaver;

import static com.renrefen.clean.clean.CleanScreens.install;
import static com.renrefen.clean.clean.CleanScreens.open;
import static com.renrefen.clean.clean.CleanScreens.press;
import static com.renrefen.clean.clean.CleanScreens.text;
import static com.renrefen.clean.clean.CleanScreens.usedNow;
import static com.renrefen.clean.clean.CleanScreens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;

import com.renrefen.clean.R;
import com.renrefen.clean.clean.batterysaver.view.BatterySaverActivity;
import com.renrefen.clean.clean.garbage.optimize.CleanCmpActivity;
import com.renrefen.clean.common.navigation.ActivityNavigator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSettings;

/**
 * Battery saver: the scan counts the apps that ran lately, saving stops them one by one and leads to the
 * page that tells the phone now lasts longer.
 */
@RunWith(RobolectricTestRunner.class)
public class BatterySaverTest {

    @Test
    public void savingStopsTheCountedAppsAndShowsTheResult() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ShadowSettings.setCanDrawOverlays(true);
        install("com.tencent.mm", "微信");

        usedNow("com.tencent.mm");

        ActivityNavigator.openBatterySaver(app);
        BatterySaverActivity page = open(BatterySaverActivity.class);
        waitFor(() -> page.findViewById(R.id.btn_save).isEnabled());
        assertEquals("发现1个耗电应用", text(page, R.id.tv_app_count));
        press(page.findViewById(R.id.btn_save));

        CleanCmpActivity result = open(CleanCmpActivity.class);
        assertTrue(page.isFinishing());
        assertEquals("com.tencent.mm", shadowOf(app.getSystemService(ActivityManager.class)).getBackgroundPackage());
        assertEquals("已开启超强省电", text(result, R.id.tv_tips1));
        assertEquals("手机续航已延长", text(result, R.id.tv_tips2));
    }

    /** Without usage access the scan gets no recent apps: the installed ones are counted instead. */
    @Test
    public void withoutUsageAccessTheInstalledAppsAreCounted() throws Exception {
        install("com.tencent.mm", "微信");

        ActivityNavigator.openBatterySaver(RuntimeEnvironment.getApplication());
        BatterySaverActivity page = open(BatterySaverActivity.class);
        waitFor(() -> page.findViewById(R.id.btn_save).isEnabled());
        assertEquals("发现1个耗电应用", text(page, R.id.tv_app_count));
    }
}

package com.renrefen.clean.clean.acceleration;

import static com.renrefen.clean.clean.CleanScreens.install;
import static com.renrefen.clean.clean.CleanScreens.open;
import static com.renrefen.clean.clean.CleanScreens.passOnRewards;
import static com.renrefen.clean.clean.CleanScreens.press;
import static com.renrefen.clean.clean.CleanScreens.text;
import static com.renrefen.clean.clean.CleanScreens.usedNow;
import static com.renrefen.clean.clean.CleanScreens.usageAccess;
import static com.renrefen.clean.testing.Screens.texts;
import static com.renrefen.clean.clean.CleanScreens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;

import com.renrefen.clean.R;
import com.renrefen.clean.clean.acceleration.view.AccelerateActivity;
import com.renrefen.clean.clean.acceleration.view.ScanAppActivity;
import com.renrefen.clean.clean.acceleration.view.SoftDetailActivity;
import com.renrefen.clean.clean.garbage.optimize.CleanCmpActivity;
import com.renrefen.clean.clean.view.CleaningActivity;
import com.renrefen.clean.common.navigation.ActivityNavigator;
import com.renrefen.clean.permission.view.PermissionHintActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSettings;

import java.util.Arrays;
import java.util.List;

import stubserver.BackendStub;

/**
 * Phone boost: without usage access (whatever else is allowed) its page comes first and leads on
 * to the scan; the scan counts the apps that run, the detail page lists them, and the boost stops
 * them and shows how many; a second boost within five minutes only shows that the phone is fast.
 */
@RunWith(RobolectricTestRunner.class)
public class PhoneBoostTest {

    @BeforeClass
    public static void startServer() {
        BackendStub.start();
    }

    @Test
    public void usageAccessThenScanListsTheAppsAndTheBoostStopsThem() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        install("com.tencent.mm", "微信");
        install("com.ss.android.ugc.aweme", "抖音");
        usedNow("com.tencent.mm");
        usageAccess(false);
        ShadowSettings.setCanDrawOverlays(true);

        ActivityNavigator.openScanApp(app);
        AccelerateActivity access = open(AccelerateActivity.class);
        press(access.findViewById(R.id.ib_open));
        Intent settings = shadowOf(access).getNextStartedActivityForResult().intent;
        assertEquals(Settings.ACTION_USAGE_ACCESS_SETTINGS, settings.getAction());
        assertEquals(202, open(PermissionHintActivity.class).getIntent().getIntExtra("permission_type", 0));
        usageAccess(true);
        shadowOf(access).receiveResult(settings, Activity.RESULT_OK, null);

        ScanAppActivity scan = open(ScanAppActivity.class);
        waitFor(() -> text(scan, R.id.tv_app_total).equals("2"));
        press(scan.findViewById(R.id.tv_detail));
        SoftDetailActivity detail = open(SoftDetailActivity.class);
        List<String> shown = texts(detail.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.contains("微信") && shown.contains("抖音") && shown.contains("2"));
        press(detail.findViewById(R.id.btn_acc));

        CleaningActivity cleaning = open(CleaningActivity.class);
        waitFor(() -> cleaning.findViewById(R.id.ll_clean_done).getVisibility() == View.VISIBLE);
        assertEquals("成功加速2款应用", text(cleaning, R.id.tv_clean_done_txt));
        String stopped = shadowOf(app.getSystemService(ActivityManager.class)).getBackgroundPackage();
        assertTrue(stopped, Arrays.asList("com.tencent.mm", "com.ss.android.ugc.aweme").contains(stopped));
        passOnRewards();
        CleanCmpActivity result = open(CleanCmpActivity.class);
        assertEquals("成功加速2款应用", text(result, R.id.tv_tips1));
        assertEquals("手机运行速度已提升", text(result, R.id.tv_tips2));

        ActivityNavigator.openScanApp(app);
        CleanCmpActivity again = open(CleanCmpActivity.class);
        assertEquals("手机已加速到最佳状态", text(again, R.id.tv_tips1));
    }
}

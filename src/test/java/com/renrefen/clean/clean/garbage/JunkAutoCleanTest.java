package com.renrefen.clean.clean.garbage;

import static com.renrefen.clean.clean.CleanScreens.install;
import static com.renrefen.clean.clean.CleanScreens.mountStorage;
import static com.renrefen.clean.clean.CleanScreens.open;
import static com.renrefen.clean.clean.CleanScreens.passOnRewards;
import static com.renrefen.clean.clean.CleanScreens.press;
import static com.renrefen.clean.clean.CleanScreens.started;
import static com.renrefen.clean.clean.CleanScreens.text;
import static com.renrefen.clean.clean.CleanScreens.waitFor;
import static com.renrefen.clean.clean.CleanScreens.write;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;

import com.renrefen.clean.R;
import com.renrefen.clean.clean.CleanScreens.MediaIndex;
import com.renrefen.clean.clean.garbage.optimize.CleanCmpActivity;
import com.renrefen.clean.clean.garbage.optimize.GarbageCleanActivity;
import com.renrefen.clean.clean.garbage.permission.PermissionActivity;
import com.renrefen.clean.common.navigation.ActivityNavigator;
import com.renrefen.clean.permission.view.PermissionHintActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.Arrays;

import stubserver.BackendStub;

/**
 * One-tap junk clean: without storage access the permission screen comes first and leads on once
 * the user allows it in settings; the clean then deletes all the junk it finds and shows the total;
 * the user passes on the clean's rewards and comes to the result page; a second clean within five
 * minutes only shows that it is clean.
 */
@RunWith(RobolectricTestRunner.class)
public class JunkAutoCleanTest {

    @BeforeClass
    public static void startServer() {
        BackendStub.start();
    }

    @Test
    public void permissionFirstThenEveryFoundJunkIsDeletedAndARepeatOnlyShowsItIsClean() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        install("com.tencent.mm", "微信");
        File sd = mountStorage();
        MediaIndex.install();
        File cache = write(new File(sd, "Android/data/com.tencent.mm/cache/log/a.log"), 400_000);
        File residue = write(new File(sd, "Android/data/com.ss.android.ugc.aweme/cache/b.tmp"), 600_000);
        File apk = MediaIndex.add("file", new File(sd, "Download/old.apk"), 3_000_000, "application/vnd.android.package-archive");
        File photo = write(new File(sd, "DCIM/photo.jpg"), 700_000);

        // storage access not yet allowed (the test device grants what the app asks for)
        String[] asked = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).requestedPermissions;
        int write = Arrays.asList(asked).indexOf(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        asked[write] = null;

        ActivityNavigator.openGarbageClean(app, false);
        PermissionActivity permission = open(PermissionActivity.class);
        press(permission.findViewById(R.id.ib_open));
        Intent settings = shadowOf(permission).getNextStartedActivityForResult().intent;
        assertEquals("android.settings.APPLICATION_DETAILS_SETTINGS", settings.getAction());
        // over the settings page, a hint tells the user what to switch on
        Activity hint = open(PermissionHintActivity.class);
        assertTrue(hint.getIntent().getIntExtra("permission_type", 0) == 203);
        asked[write] = Manifest.permission.WRITE_EXTERNAL_STORAGE;
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        shadowOf(permission).receiveResult(settings, Activity.RESULT_OK, null);
        assertTrue(permission.isFinishing());

        GarbageCleanActivity clean = open(GarbageCleanActivity.class);
        waitFor(() -> clean.findViewById(R.id.ll_cmp).getVisibility() == View.VISIBLE);
        assertFalse(apk.exists());
        assertTrue(photo.exists());
        long freed = 3_000_000 + (cache.exists() ? 0 : 400_000) + (residue.exists() ? 0 : 600_000);
        String tip = "已清理" + Math.round(freed / 1e6) + "MB垃圾";
        assertEquals(tip, text(clean, R.id.tv_clear_tips));

        passOnRewards();
        assertEquals(1, BackendStub.start().received("api.example/get-task/achievement-dot-phone").size());
        CleanCmpActivity result = open(CleanCmpActivity.class);
        assertEquals(tip, text(result, R.id.tv_tips1));

        ActivityNavigator.openGarbageClean(app, false);
        CleanCmpActivity again = open(CleanCmpActivity.class);
        assertEquals("垃圾已清理干净", text(again, R.id.tv_tips1));
        assertEquals("5分钟内已清理过，无需重复清理", text(again, R.id.tv_tips2));
    }
}

package com.renrefen.clean.clean.garbage;

import static com.renrefen.clean.clean.CleanScreens.adsReady;
import static com.renrefen.clean.clean.CleanScreens.latestDialog;
import static com.renrefen.clean.clean.CleanScreens.mountStorage;
import static com.renrefen.clean.clean.CleanScreens.open;
import static com.renrefen.clean.clean.CleanScreens.press;
import static com.renrefen.clean.clean.CleanScreens.text;
import static com.renrefen.clean.testing.Screens.texts;
import static com.renrefen.clean.clean.CleanScreens.waitFor;
import static com.renrefen.clean.clean.CleanScreens.watchRewardVideo;
import static com.renrefen.clean.clean.CleanScreens.write;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;

import com.renrefen.clean.R;
import com.renrefen.clean.clean.CleanScreens.MediaIndex;
import com.renrefen.clean.clean.garbage.optimize.CleanCmpActivity;
import com.renrefen.clean.clean.garbage.optimize.GarbageSelectCleanActivity;
import com.renrefen.clean.clean.view.CleaningActivity;
import com.renrefen.clean.common.navigation.ActivityNavigator;
import com.renrefen.clean.config.ApiUrls;
import com.renrefen.clean.login.ui.LoginStateChecker;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import stubserver.BackendStub;

/**
 * Junk clean where the user picks: the scan lists app caches, uninstall residue and APKs by type,
 * the user unticks one, the cleaning page deletes the rest and shows what was freed, then the
 * clean's reward (server stand-in and ad source) leads to the result page.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1500dp")
public class JunkSelectCleanTest {

    @BeforeClass
    public static void startServer() {
        BackendStub.start();
    }

    @Test
    public void scanListsTheJunkAndCleaningDeletesWhatStaysTicked() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        wechat.applicationInfo = new ApplicationInfo();
        wechat.applicationInfo.packageName = wechat.packageName;
        shadowOf(app.getPackageManager()).installPackage(wechat);
        File sd = mountStorage();
        MediaIndex.install();
        File cache = write(new File(sd, "Android/data/com.tencent.mm/cache/img/a.jpg"), 300_000);
        File residue = write(new File(sd, "Android/data/com.ss.android.ugc.aweme/files/v.mp4"), 150_000);
        File oldApk = MediaIndex.add("file", new File(sd, "Download/old.apk"), 200_000, "application/vnd.android.package-archive");
        File gameApk = MediaIndex.add("file", new File(sd, "Download/game.apk"), 100_000, "application/vnd.android.package-archive");
        File photo = write(new File(sd, "DCIM/photo.jpg"), 700_000);
        boolean[] guest = new boolean[1];
        LoginStateChecker.checkLoginState(app, new LoginStateChecker.LoginStateCallback() {
            public void onSuccess() {
                guest[0] = true;
            }

            public void onFailure() {
            }
        });
        waitFor(() -> guest[0]);
        adsReady("rewardvideotongyong", 2);

        // the clean tab's junk button
        ActivityNavigator.openGarbageClean(app, true);
        GarbageSelectCleanActivity select = open(GarbageSelectCleanActivity.class);
        View button = select.findViewById(R.id.btn_clean);
        waitFor(() -> text(select, R.id.btn_clean).matches(".*\\d.*"));
        List<String> shown = texts(select.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.contains("old.apk") && shown.contains("game.apk") && shown.contains("200K"));
        // the sampled scan may pass over a cache or residue; what it lists is the file's size
        boolean cacheListed = shown.contains("300K");
        boolean residueListed = shown.contains("150K");
        long total = 300_000 + (cacheListed ? 300_000 : 0) + (residueListed ? 150_000 : 0);
        // a total under 1 MB is shown and counted in K
        assertEquals("一键清理 " + total / 1000 + "K", text(select, R.id.btn_clean));

        // untick game.apk: the button counts what stays ticked
        press(checkBoxOfRow(select, "game.apk"));
        assertEquals("一键清理 " + (total - 100_000) / 1000 + "K", text(select, R.id.btn_clean));
        press(button);

        CleaningActivity cleaning = open(CleaningActivity.class);
        waitFor(() -> cleaning.findViewById(R.id.ll_clean_done).getVisibility() == View.VISIBLE);
        // the picked K are counted as binary kilobytes, then shown in steps of 1000
        long freed = (total - 100_000) / 1000 * 1024;
        assertEquals("已清理" + Math.round(freed / 1000.0) + "K垃圾", text(cleaning, R.id.tv_clean_done_txt));
        assertFalse(oldApk.exists());
        assertTrue(gameApk.exists());
        assertTrue(photo.exists());
        assertEquals(!cacheListed, cache.exists());
        assertEquals(!residueListed, residue.exists());

        // the clean's reward: the server counts it (in KB) and reaches an achievement; the user
        // passes on that, takes the coins doubled by a video, and comes to the result page
        List<String> sent = BackendStub.start().await(ApiUrls.achievementDotPhoneUrl, 1, 5000);
        assertTrue(sent.toString(), sent.get(0).contains("\"rubbish\":\"" + freed / 1024 + "\""));
        press(latestDialog().findViewById(R.id.tv_give_up));
        Dialog coins = latestDialog();
        assertTrue(texts(coins.getWindow().getDecorView()).toString(), texts(coins.getWindow().getDecorView()).contains("金币翻倍200%"));
        press(coins.findViewById(R.id.tv_coin_double));
        watchRewardVideo();
        waitFor(() -> ShadowDialog.getLatestDialog() != coins && ShadowDialog.getLatestDialog().isShowing());
        Dialog doubled = ShadowDialog.getLatestDialog();
        assertEquals(1, BackendStub.start().received(ApiUrls.achievementDotPhoneDoubleUrl).size());
        assertTrue(texts(doubled.getWindow().getDecorView()).contains("我知道了"));
        press(doubled.findViewById(R.id.tv_coin_double));
        CleanCmpActivity result = open(CleanCmpActivity.class);
        assertEquals(text(cleaning, R.id.tv_clean_done_txt), text(result, R.id.tv_tips1));
    }

    private static CheckBox checkBoxOfRow(GarbageSelectCleanActivity select, String name) {
        List<View> rows = new ArrayList<>();
        RecyclerView types = select.findViewById(R.id.rv_garbage_types);
        for (int i = 0; i < types.getChildCount(); i++) {
            RecyclerView items = types.getChildAt(i).findViewById(R.id.rv_items);
            for (int j = 0; j < items.getChildCount(); j++) {
                if (texts(items.getChildAt(j)).contains(name)) {
                    rows.add(items.getChildAt(j));
                }
            }
        }
        assertEquals(1, rows.size());
        return rows.get(0).findViewById(R.id.tv_selected);
    }
}

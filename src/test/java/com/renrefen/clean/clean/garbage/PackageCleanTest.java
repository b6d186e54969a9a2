package com.renrefen.clean.clean.garbage;

import static com.renrefen.clean.clean.CleanScreens.mountStorage;
import static com.renrefen.clean.clean.CleanScreens.open;
import static com.renrefen.clean.clean.CleanScreens.press;
import static com.renrefen.clean.clean.CleanScreens.text;
import static com.renrefen.clean.testing.Screens.texts;
import static com.renrefen.clean.clean.CleanScreens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.renrefen.clean.R;
import com.renrefen.clean.clean.CleanScreens.MediaIndex;
import com.renrefen.clean.clean.garbage.optimize.PackageActivity;
import com.renrefen.clean.common.navigation.ActivityNavigator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.List;

/**
 * APK clean: the scan lists the installer files on storage, all ticked; the user unticks one, and
 * deleting removes the ticked files from storage and the media index and leaves the other listed.
 */
@RunWith(RobolectricTestRunner.class)
public class PackageCleanTest {

    @Test
    public void listsTheApksAndDeletesTheTickedOnes() throws Exception {
        File sd = mountStorage();
        MediaIndex.install();
        File old = MediaIndex.add("file", new File(sd, "Download/old.apk"), 2_000_000, "application/vnd.android.package-archive");
        File game = MediaIndex.add("file", new File(sd, "Download/game.apk"), 1_000_000, "application/vnd.android.package-archive");

        ActivityNavigator.openPackageManager(RuntimeEnvironment.getApplication());
        PackageActivity page = open(PackageActivity.class);
        waitFor(() -> text(page, R.id.btn_delete).equals("删除(2)"));
        RecyclerView items = page.findViewById(R.id.rv_package_types).findViewById(R.id.rv_items);
        List<String> shown = texts(page.findViewById(R.id.rv_package_types));
        assertTrue(shown.toString(), shown.contains("未安装") && shown.contains("old.apk") && shown.contains("game.apk"));
        View gameRow = items.getChildAt(texts(items.getChildAt(0)).contains("game.apk") ? 0 : 1);
        press(gameRow.findViewById(R.id.tv_selected));
        assertEquals("删除(1)", text(page, R.id.btn_delete));

        press(page.findViewById(R.id.btn_delete));
        waitFor(() -> !old.exists() && text(page, R.id.btn_delete).equals("删除(0)"));
        assertTrue(game.exists());
        assertEquals(List.of(old.getAbsolutePath()), MediaIndex.deleted);
        shown = texts(page.findViewById(R.id.rv_package_types));
        assertTrue(shown.toString(), shown.contains("game.apk") && !shown.contains("old.apk"));
        assertFalse(page.findViewById(R.id.tv_empty).getVisibility() == View.VISIBLE);
    }
}

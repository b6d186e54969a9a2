package com.renrefen.clean.clean.deepclean;

import static com.renrefen.clean.testing.Screens.idle;
import static com.renrefen.clean.clean.CleanScreens.latestDialog;
import static com.renrefen.clean.clean.CleanScreens.mountStorage;
import static com.renrefen.clean.clean.CleanScreens.open;
import static com.renrefen.clean.clean.CleanScreens.press;
import static com.renrefen.clean.testing.Screens.texts;
import static com.renrefen.clean.clean.CleanScreens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.renrefen.clean.R;
import com.renrefen.clean.clean.CleanScreens.MediaIndex;
import com.renrefen.clean.clean.deepclean.view.DeepCleanActivity;
import com.renrefen.clean.clean.preview.view.MediaPreviewActivity;
import com.renrefen.clean.common.navigation.ActivityNavigator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.util.List;

/**
 * Deep clean: the scan lists the media index's files by kind; in a kind's detail the user opens a
 * photo's preview and ticks it there, and deleting removes that photo from storage and the index.
 */
@RunWith(RobolectricTestRunner.class)
public class DeepCleanTest {

    @Test
    public void photoTickedInThePreviewIsTheOneDeleted() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        File sd = mountStorage();
        MediaIndex.install();
        File big = MediaIndex.add("images", new File(sd, "DCIM/big.jpg"), 300_000, "image/jpeg");
        File small = MediaIndex.add("images", new File(sd, "DCIM/small.jpg"), 200_000, "image/jpeg");
        MediaIndex.add("audio", new File(sd, "Music/song.mp3"), 400_000, "audio/mpeg");

        ActivityNavigator.openDeepClean(app);
        DeepCleanActivity page = open(DeepCleanActivity.class);
        RecyclerView kinds = page.findViewById(R.id.recycler_file);
        waitFor(() -> kinds != null && texts(page.getWindow().getDecorView()).contains("图片(2)"));
        List<String> shown = texts(kinds);
        assertTrue(shown.toString(), shown.contains("音频(1)") && shown.contains("song.mp3"));
        for (int i = 0; i < kinds.getChildCount(); i++) {
            if (texts(kinds.getChildAt(i)).contains("图片(2)")) {
                press(kinds.getChildAt(i));
            }
        }
        idle();
        Fragment detail = page.getSupportFragmentManager().findFragmentByTag("DeepDetailFragment");
        View images = detail.getChildFragmentManager().getFragments().get(0).getView();
        RecyclerView files = images.findViewById(R.id.recycler_detail);
        assertEquals(2, files.getChildCount());
        press(files.getChildAt(1));

        ShadowActivity.IntentForResult asked = shadowOf(page).getNextStartedActivityForResult();
        File ticked = new File(asked.intent.getStringExtra("preview_path"));
        MediaPreviewActivity preview = Robolectric.buildActivity(MediaPreviewActivity.class, asked.intent).setup().get();
        press(preview.findViewById(R.id.cb_select));
        press(preview.findViewById(R.id.ib_back));
        shadowOf(page).receiveResult(asked.intent, shadowOf(preview).getResultCode(), shadowOf(preview).getResultIntent());
        idle();
        TextView delete = images.findViewById(R.id.tv_delete);
        assertTrue(delete.getText().toString(), delete.getText().toString().startsWith("删除1张图片("));

        press(images.findViewById(R.id.view_delete));
        press(latestDialog().findViewById(R.id.tv_delete));
        assertFalse(ticked.exists());
        assertTrue((ticked.equals(big) ? small : big).exists());
        assertEquals(List.of(ticked.getAbsolutePath()), MediaIndex.deleted);
        // the list keeps the other photo (the return from the preview holds the layout while the
        // test device runs no shared-element transition)
        assertEquals(1, files.getAdapter().getItemCount());
    }
}

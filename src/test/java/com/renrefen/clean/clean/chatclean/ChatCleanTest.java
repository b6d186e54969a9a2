package com.renrefen.clean.clean.chatclean;

import static com.renrefen.clean.testing.Screens.idle;
import static com.renrefen.clean.clean.CleanScreens.mountStorage;
import static com.renrefen.clean.clean.CleanScreens.open;
import static com.renrefen.clean.clean.CleanScreens.press;
import static com.renrefen.clean.clean.CleanScreens.text;
import static com.renrefen.clean.clean.CleanScreens.waitFor;
import static com.renrefen.clean.clean.CleanScreens.write;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.support.v7.widget.RecyclerView;

import com.renrefen.clean.R;
import com.renrefen.clean.clean.chatclean.c.ChatCleanRepository;
import com.renrefen.clean.clean.chatclean.view.ChatCleanActivity;
import com.renrefen.clean.clean.garbage.optimize.CleanCmpActivity;
import com.renrefen.clean.common.navigation.ActivityNavigator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

/**
 * WeChat clean: the scan finds the cache files WeChat leaves on storage and offers them, the clean
 * deletes them and ends on the result page; without storage permission nothing is scanned.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatCleanTest {

    @Test
    public void withPermissionTheScanOffersWeChatCacheAndCleanDeletesIt() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File sd = mountStorage();
        File crash = write(new File(sd, "Android/data/com.tencent.mm/files/log/2020.log"), 2000);
        File tbs = write(new File(sd, "Android/data/com.tencent.mm/files/tbslog/tbs.txt"), 500);
        File photo = write(new File(sd, "DCIM/photo.jpg"), 800);
        // without storage permission nothing is scanned
        ChatCleanRepository denied = new ChatCleanRepository(10001);
        denied.scan(null);
        Thread.sleep(200);
        idle();
        assertEquals(0, denied.getTotalSize());

        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);

        ActivityNavigator.openChatCleanPrimary(app);
        ChatCleanActivity page = open(ChatCleanActivity.class);
        waitFor(() -> text(page, R.id.tv_selected_cache_size).length() > 2);
        String size = text(page, R.id.tv_selected_cache_size).substring(2);
        assertEquals("一键清理 " + size, text(page, R.id.btn_clean));
        press(page.findViewById(R.id.btn_clean));

        CleanCmpActivity result = open(CleanCmpActivity.class);
        assertEquals("已清理" + size, text(result, R.id.tv_tips1));
        assertEquals("聊天垃圾已清理干净", text(result, R.id.tv_tips2));
        assertFalse(crash.exists() || tbs.exists());
        assertTrue(photo.exists());
    }

    @Test
    public void qqCleanAfterADetailPageAndBackStillCleans() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File sd = mountStorage();
        File log = write(new File(sd, "Android/data/com.tencent.mobileqq/files/log/qq.log"), 3000);
        write(new File(sd, "Android/data/com.tencent.mobileqq/Tencent/MobileQQ/chatpic/a.jpg"), 1000);
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);

        ActivityNavigator.openChatCleanSecondary(app);
        ChatCleanActivity page = open(ChatCleanActivity.class);
        waitFor(() -> text(page, R.id.tv_selected_cache_size).length() > 2);
        RecyclerView rows = page.findViewById(R.id.recycler_clean);
        waitFor(() -> {
            rows.getChildAt(0).performClick();
            idle();
            return page.getSupportFragmentManager().getBackStackEntryCount() == 1;
        });
        page.onBackPressed();
        idle();
        press(page.findViewById(R.id.btn_clean));

        open(CleanCmpActivity.class);
        assertFalse(log.exists());
    }
}

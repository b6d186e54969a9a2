package com.renrefen.clean.clean.chatclean;

import static com.renrefen.clean.clean.CleanScreens.mountStorage;
import static com.renrefen.clean.clean.CleanScreens.open;
import static com.renrefen.clean.clean.CleanScreens.press;
import static com.renrefen.clean.clean.CleanScreens.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.view.View;

import com.renrefen.clean.R;
import com.renrefen.clean.clean.chatclean.view.ChatCleanActivity;
import com.renrefen.clean.clean.garbage.optimize.CleanCmpActivity;
import com.renrefen.clean.common.navigation.ActivityNavigator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * WeChat clean on a phone where the scan finds no cache: the clean still ends on the result page.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatCleanNoCacheTest {

    @Test
    public void withNoCacheTheCleanStillEnds() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        mountStorage();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);

        ActivityNavigator.openChatCleanPrimary(app);
        ChatCleanActivity page = open(ChatCleanActivity.class);
        waitFor(() -> page.findViewById(R.id.group_cache).getVisibility() == View.GONE);
        press(page.findViewById(R.id.btn_clean));

        open(CleanCmpActivity.class);
    }
}

package com.renrefen.clean.video;

import static com.renrefen.clean.testing.Screens.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.renrefen.clean.R;
import com.renrefen.clean.config.ApiUrls;
import com.renrefen.clean.main.view.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import stubserver.BackendStub;

/**
 * The user opens the video tab and leaves the app before the first page of videos comes: the late
 * answer finds the tab gone and is dropped.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoTabLeaveTest {

    @Test
    public void leavingBeforeTheFeedComesIsNoCrash() throws Exception {
        BackendStub backend = BackendStub.start();
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        int asked = backend.received(ApiUrls.generalVideoUrl).size();
        main.get().findViewById(R.id.tv_tab_video).performClick();
        waitFor(() -> backend.received(ApiUrls.generalVideoUrl).size() > asked);
        main.pause().stop().destroy();
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }
}

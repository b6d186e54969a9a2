package com.renrefen.clean.push;

import static com.xm.xmcommon.XmTestSupport.awaitMain;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.renrefen.business.testing.Restart;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import stubserver.BackendStub;

/**
 * A push message's picture is downloaded once for each icon size of the notification and saved
 * scaled to that size; a picture that cannot be had is left out and the others still come back.
 */
@RunWith(RobolectricTestRunner.class)
public class PushImageUtilsTest {

    private static PushImageUtils.ImageSize size(String url, int width, int height) {
        PushImageUtils.ImageSize size = new PushImageUtils.ImageSize();
        size.setPicUrl(url);
        size.setWidth(width);
        size.setHeight(height);
        return size;
    }

    @Test
    public void pictureIsSavedOnceForEachIconSize() throws Exception {
        Application app = Restart.app();
        BackendStub.start();
        PushImageUtils.ImageSize large = size("https://static.example/banner/21.png", 96, 96);
        PushImageUtils.ImageSize small = size("https://static.example/banner/21.png", 48, 48);
        PushImageUtils.ImageSize missing = size("https://static.example/none/21.png", 48, 48);
        ArrayList<PushImageUtils.ImageSize> sizes = new ArrayList<>();
        sizes.add(large);
        sizes.add(missing);
        sizes.add(small);
        List<ArrayList<PushImageUtils.ImageSize>> results = new CopyOnWriteArrayList<>();

        PushImageUtils.processImages(app, sizes, new PushImageUtils.ResultCallback<ArrayList<PushImageUtils.ImageSize>>() {
            @Override
            public void onResult(ArrayList<PushImageUtils.ImageSize> done) {
                results.add(done);
            }

            @Override
            public void onError(int code, String message) {
                results.add(new ArrayList<>());
            }
        });
        awaitMain(() -> !results.isEmpty());

        ArrayList<PushImageUtils.ImageSize> done = results.get(0);
        assertEquals(2, done.size());
        assertNotNull(PushImageUtils.findSameSize(done, large));
        assertNotNull(PushImageUtils.findSameSize(done, small));
        for (PushImageUtils.ImageSize image : done) {
            assertTrue(image.getPath(), new File(image.getPath()).length() > 0);
        }
    }
}

package com.renrefen.business.clicks;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.renrefen.business.common.prefs.PreferenceStore;
import com.renrefen.business.testing.Restart;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class QidManagerTest {
    private Application app;

    @Before
    public void setUp() {
        app = Restart.app();
    }

    /** The first start keeps the package's channel; it stays the qid across restarts. */
    @Test
    public void firstChannelIsKeptAsTheQid() {
        QidManager.initQid(app);
        String channel = QidManager.getCleanQid();
        assertEquals("default", channel);
        assertEquals(channel, QidManager.getQid());
        assertEquals(channel, PreferenceStore.getString(QidManager.KEY_QID, ""));
    }

    /** After an update from another channel the qid stays the first one, cleanQid is the new one. */
    @Test
    public void updateFromAnotherChannelKeepsTheFirstQid() {
        PreferenceStore.putString(QidManager.KEY_QID, "store_a");
        Restart.restart();
        QidManager.initQid(app);
        assertEquals("store_a", QidManager.getQid());
        assertEquals("store_a", QidManager.getDeviceQid(app));
        assertEquals("default", QidManager.getCleanQid());
    }
}

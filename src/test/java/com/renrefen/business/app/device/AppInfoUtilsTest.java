package com.renrefen.business.app.device;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.provider.Settings;

import com.renrefen.business.testing.Restart;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppInfoUtilsTest {
    private Application app;

    @Before
    public void setUp() {
        app = Restart.app();
    }

    /** The device id is made on first use and stays the same after a restart, whatever ANDROID_ID says later. */
    @Test
    public void deviceIdIsMadeOnceAndKept() {
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");
        assertEquals("a1b2c3", AppInfoUtils.getDeviceId(app));

        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "ffff");
        Restart.restart();
        assertEquals("a1b2c3", AppInfoUtils.getDeviceId(app));
    }

    /** Without ANDROID_ID a random id is made, and then kept. */
    @Test
    public void deviceWithoutAndroidIdGetsARandomIdThatIsKept() {
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, null);
        String id = AppInfoUtils.getDeviceId(app);
        assertEquals(32, id.length());
        Restart.restart();
        assertEquals(id, AppInfoUtils.getDeviceId(app));
    }
}

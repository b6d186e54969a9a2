package com.renrefen.business.app.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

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

    /**
     * The device id is made on first use and stays the same after a restart, whatever ANDROID_ID says later.
     * The app's start made one already: the user clears the app's data, so the next use makes it anew.
     */
    @Test
    public void deviceIdIsMadeOnceAndKept() {
        app.getSharedPreferences("pig", 0).edit().clear().commit();
        Restart.restart();
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");
        assertEquals("a1b2c3", AppInfoUtils.getDeviceId(app));

        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "ffff");
        Restart.restart();
        assertEquals("a1b2c3", AppInfoUtils.getDeviceId(app));
    }

    /** Without ANDROID_ID (as on this device when the app started) a random id is made, and then kept. */
    @Test
    public void deviceWithoutAndroidIdGetsARandomIdThatIsKept() {
        assertNull(Settings.Secure.getString(app.getContentResolver(), Settings.Secure.ANDROID_ID));
        String id = AppInfoUtils.getDeviceId(app);
        assertEquals(32, id.length());
        Restart.restart();
        assertEquals(id, AppInfoUtils.getDeviceId(app));
    }
}

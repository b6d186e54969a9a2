package com.renrefen.business.common.prefs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.renrefen.business.testing.Restart;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;

@RunWith(RobolectricTestRunner.class)
public class PreferenceStoreTest {
    private Application app;

    @Before
    public void setUp() {
        app = Restart.app();
    }

    /** Values are written to the preference file at once and read back after a restart. */
    @Test
    public void valuesAreKeptAcrossRestarts() throws Exception {
        assertTrue(PreferenceStore.putString("name", "clean"));
        PreferenceStore.putLong("last_boost_time", 1234L);
        PreferenceStore.putBoolean("is_app_first_open", false);
        PreferenceStore.putStringSet("app_white_list", new HashSet<>(Arrays.asList("a.b", "c.d")));
        PreferenceStore.putObject("list", new ArrayList<>(Arrays.asList(1, 2)));

        File file = new File(app.getDataDir(), "shared_prefs/pig.xml");
        String xml = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        assertTrue(xml.contains("clean"));
        assertTrue(xml.contains("1234"));

        Restart.restart();
        assertEquals("clean", PreferenceStore.getString("name", ""));
        assertEquals(1234L, PreferenceStore.getLong("last_boost_time", 0L));
        assertFalse(PreferenceStore.getBoolean("is_app_first_open", true));
        assertEquals(new HashSet<>(Arrays.asList("a.b", "c.d")), PreferenceStore.getStringSet("app_white_list", null));
        assertEquals(Arrays.asList(1, 2), PreferenceStore.<ArrayList<Integer>>getObject("list"));
    }

    /** An object that cannot be serialized is refused; a missing or null object reads as null. */
    @Test
    public void objectStoreRefusesWhatItCannotKeep() {
        assertFalse(PreferenceStore.putObject("thread", new Object()));
        assertNull(PreferenceStore.getObject("thread"));
        assertTrue(PreferenceStore.putObject("gone", null));
        assertNull(PreferenceStore.getObject("gone"));
    }
}

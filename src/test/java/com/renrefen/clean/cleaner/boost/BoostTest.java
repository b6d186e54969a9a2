package com.renrefen.clean.cleaner.boost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;

import com.renrefen.baselib.AppContext;
import com.renrefen.business.common.prefs.PreferenceStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowUsageStatsManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class BoostTest {

    private static final long MINUTE = 60_000L;
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        AppContext.setContext(app);
        PreferenceStore.putLong("last_boost_time", 0L);
    }

    private void install(String packageName, int uid, boolean system) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.versionName = "1.0";
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.uid = uid;
        info.applicationInfo.flags = system ? ApplicationInfo.FLAG_SYSTEM : 0;
        info.applicationInfo.nonLocalizedLabel = packageName;
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    private void used(String packageName, long lastUsed) {
        UsageStatsManager usm = (UsageStatsManager) app.getSystemService(Context.USAGE_STATS_SERVICE);
        shadowOf(usm).addUsageStats(UsageStatsManager.INTERVAL_BEST,
                ShadowUsageStatsManager.UsageStatsBuilder.newBuilder()
                        .setPackageName(packageName)
                        .setFirstTimeStamp(lastUsed - MINUTE)
                        .setLastTimeStamp(lastUsed)
                        .build());
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        long deadline = System.nanoTime() + 10_000_000_000L;
        while (!done.getAsBoolean() && System.nanoTime() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    private List<String> scan() throws InterruptedException {
        AtomicReference<List<BoostAppProfile>> result = new AtomicReference<>();
        new BoostScanner().scanRunningApps(app, BoostAppProfile.class, result::set);
        await(() -> result.get() != null);
        List<String> names = new ArrayList<>();
        for (BoostAppProfile profile : result.get()) {
            names.add(profile.getPackageName());
        }
        return names;
    }

    @Test
    public void scanListsRecentlyUsedUserAppsOnly() throws Exception {
        long now = System.currentTimeMillis();
        install("com.example.game", 10051, false);
        install("com.example.chat", 10052, false);
        install("com.example.system", 10053, true);
        install("com.example.old", 10054, false);
        used("com.example.game", now - 10 * MINUTE);
        used("com.example.chat", now - 20 * MINUTE);
        used("com.example.game", now - 5 * MINUTE);
        used("com.example.system", now - 10 * MINUTE);
        used(app.getPackageName(), now - 10 * MINUTE);
        used("com.example.old", now - 180 * MINUTE);

        assertEquals(new HashSet<>(Arrays.asList("com.example.game", "com.example.chat")),
                new HashSet<>(scan()));
    }

    @Test
    public void cleanKillsEachAppAndLaterScansSkipAppsIdleSinceTheBoost() throws Exception {
        long now = System.currentTimeMillis();
        install("com.example.game", 10051, false);
        install("com.example.chat", 10052, false);
        used("com.example.game", now - 10 * MINUTE);
        used("com.example.chat", now - 10 * MINUTE);

        List<String> events = new ArrayList<>();
        new BoostCleaner().killBackgroundApps(app,
                new LinkedHashSet<>(Arrays.asList("com.example.game", "com.example.chat")),
                new BoostCallback() {
                    @Override
                    public void onFinished() {
                        events.add("finished");
                    }

                    @Override
                    public void onAppKilled(String packageName) {
                        events.add(packageName);
                    }
                });
        await(() -> events.contains("finished"));
        assertEquals(Arrays.asList("com.example.game", "com.example.chat", "finished"), events);
        ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
        assertTrue(shadowOf(am).isPackageForceStopped("com.example.game"));
        assertTrue(shadowOf(am).isPackageForceStopped("com.example.chat"));

        // used again after the boost: only that app is listed
        used("com.example.chat", System.currentTimeMillis() + 500);
        assertEquals(Arrays.asList("com.example.chat"), scan());
    }
}

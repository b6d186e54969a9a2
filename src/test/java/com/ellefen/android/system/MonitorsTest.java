package com.ellefen.android.system;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.ellefen.android.api.service.Counter;
import com.ellefen.android.api.service.PreferenceStore;
import com.ellefen.android.api.service.Refreshable;
import com.ellefen.android.api.service.Registrar;
import com.ellefen.android.api.service.Repository;
import com.ellefen.android.api.service.RewardCallbackSource;
import com.ellefen.android.api.service.Scheduler;
import com.ellefen.android.api.service.Visibility;
import com.ellefen.android.api.service.Worker;
import com.ellefen.android.impl.ServiceLocator;
import com.fenvenex.shadow.AdTestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MonitorsTest {

    private Application app;
    private final List<String> events = new ArrayList<>();

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        AdTestSupport.initContext(app, "http://127.0.0.1:1/config");
    }

    private void broadcast(Intent intent) {
        app.sendBroadcast(intent);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void screenAndUnlockBroadcastsReachTheirListeners() {
        Visibility visibility = new Visibility() {
            public void show() { events.add("show"); }
            public void hide() { events.add("hide"); }
        };
        ServiceLocator.get(Registrar.class).register(visibility);
        // the monitor holds its listeners weakly: the screen keeps its own reference
        Refreshable refreshable = () -> events.add("refresh");
        ServiceLocator.get(RewardCallbackSource.class).addRefreshable(refreshable);

        broadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        broadcast(new Intent(Intent.ACTION_SCREEN_ON));
        broadcast(new Intent(Intent.ACTION_USER_PRESENT));
        assertEquals(List.of("hide", "show", "refresh"), events);
        assertNotNull(refreshable);
    }

    @Test
    public void foregroundAndBackgroundReachTheWorkers() {
        Scheduler scheduler = ServiceLocator.get(Scheduler.class);
        Worker worker = new Worker() {
            public void run() { events.add("run"); }
            public void cancel() { events.add("cancel"); }
        };
        scheduler.schedule(worker);
        ActivityController<Activity> first = Robolectric.buildActivity(Activity.class).setup();
        assertTrue(scheduler.isReady());
        // a second activity coming up and the first going away is no change of state
        ActivityController<Activity> second = Robolectric.buildActivity(Activity.class).setup();
        first.pause().stop();
        second.pause().stop();
        assertFalse(scheduler.isReady());
        assertEquals(List.of("cancel", "run"), events);
    }

    @Test
    public void installedPackageIsRecorded() throws Exception {
        Repository repository = ServiceLocator.get(Repository.class);
        AdTestSupport.waitFor(() -> shadowOf(app).getRegisteredReceivers().stream()
                .anyMatch(w -> w.getIntentFilter().hasAction(Intent.ACTION_PACKAGE_ADDED)));
        broadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.game")));
        Counter state = repository.getItems().get(repository.getItems().size() - 1);
        assertEquals(1, state.getCount());
    }

    /** With a baseline stored by an earlier run, the startup scan records the apps gone since and the apps new since. */
    @Test
    public void startupScanDiffsAgainstTheStoredBaseline() throws Exception {
        ServiceLocator.get(PreferenceStore.class).putString("moke_origin_apps", "com.example.gone");
        Repository repository = ServiceLocator.get(Repository.class);
        AdTestSupport.waitFor(() -> repository.getItems().size() == 2);
        assertEquals(2, repository.getItems().get(0).getCount());
        assertEquals(1, repository.getItems().get(1).getCount());
    }
}

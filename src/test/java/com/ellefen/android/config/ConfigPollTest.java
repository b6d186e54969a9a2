package com.ellefen.android.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.ellefen.android.api.config.manager.ConfigManager;
import com.ellefen.android.config.manager.ConfigPollScheduler;
import com.ellefen.android.impl.ServiceLocator;
import com.fenvenex.shadow.AdTestSupport;
import com.fenvenex.shadow.mediation.config.PlacementConfigs;
import com.fenvenex.shadow.mediation.splash.ServerUrls;

import stubserver.BackendStub;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class ConfigPollTest {

    private static final String CONFIG = "{\"onoff\":true,\"configPollingInterval\":600,"
            + "\"priorities\":[{\"packageName\":\"other.app\",\"priority\":1}],"
            + "\"configs\":[{\"type\":3,\"placements\":[{\"id\":\"splash\",\"platforms\":"
            + "[{\"sourceId\":1,\"platform\":\"standin\",\"positionId\":\"p1\"}]}]}]}";

    private AdTestSupport.ConfigServer server;

    @Before
    public void setUp() throws Exception {
        server = new AdTestSupport.ConfigServer(CONFIG);
        AdTestSupport.initContext(RuntimeEnvironment.getApplication(), server.url());
        ConfigPollScheduler.pollInterval = 30 * 60 * 1000L;
    }

    @After
    public void tearDown() {
        server.server.stop(0);
    }

    private void fetchAndWait(int requests) throws Exception {
        AdTestSupport.fetchConfig(server);
        assertEquals(requests, server.requests.get());
    }

    /**
     * Against the backend stand-in: the strategy is fetched, cached per ad type, read by the
     * mediation, and polled again on the server's interval.
     */
    @Test
    public void strategyIsFetchedHandedOnAndPolledAgain() throws Exception {
        BackendStub backend = BackendStub.start();
        backend.putAdPolicy("{\"type\":3,\"placements\":[{\"id\":\"poll\",\"platforms\":"
                + "[{\"sourceId\":1,\"positionId\":\"p7\"}]}]}");
        String url = new ServerUrls().externalConfigUrl();
        AdTestSupport.initContext(RuntimeEnvironment.getApplication(), url);
        int before = backend.received(url).size();
        ConfigPollScheduler.getInstance().fetchConfig();
        AdTestSupport.waitFor(() -> backend.received(url).size() > before
                && PlacementConfigs.get("poll", 3, null).isEnabled());
        assertEquals("p7", PlacementConfigs.get("poll", 3, null).getPlatforms().get(0).positionId);
        assertEquals(600_000L, ConfigPollScheduler.pollInterval);

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(10));
        AdTestSupport.waitFor(() -> backend.received(url).size() > before + 1);
    }

    /** A failing request keeps the strategy of the last successful fetch. */
    @Test
    public void failedFetchKeepsTheStoredStrategy() throws Exception {
        fetchAndWait(1);
        server.status = 500;
        server.body = "down";
        fetchAndWait(2);
        assertNotNull(ServiceLocator.get(ConfigManager.class).getConfig(3).getPlacement("splash"));
    }

    /** The switch off disables placements; an interval under a minute keeps the current one; unknown placements are disabled. */
    @Test
    public void switchOffAndShortIntervalAreHonoured() throws Exception {
        server.body = CONFIG.replace("\"onoff\":true", "\"onoff\":false").replace("600", "20");
        fetchAndWait(1);
        assertFalse(PlacementConfigs.get("splash", 3, null).isEnabled());
        assertFalse(PlacementConfigs.get("nowhere", 3, null).isEnabled());
        assertEquals(30 * 60 * 1000L, ConfigPollScheduler.pollInterval);
    }

    /** This app ranks highest only when it is listed and no higher-ranked listed app is installed. */
    @Test
    public void highestPriorityNeedsToBeListed() throws Exception {
        fetchAndWait(1);
        assertFalse(ServiceLocator.get(ConfigManager.class).isHighestPriority());
        server.body = CONFIG.replace("other.app", RuntimeEnvironment.getApplication().getPackageName());
        fetchAndWait(2);
        AdTestSupport.waitFor(() -> ServiceLocator.get(ConfigManager.class).isHighestPriority());
    }
}

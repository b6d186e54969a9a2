package android.shadow.branch;

import static com.fenvenex.shadow.AdConfigs.config;
import static com.fenvenex.shadow.AdConfigs.placement;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.shadow.branch.splash.presenter.SplashPresenter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.fenvenex.shadow.AdTestSupport;
import com.fenvenex.shadow.mediation.api.SplashLoadCallback;
import com.fenvenex.shadow.mediation.api.SplashSource;
import com.fenvenex.shadow.mediation.source.RequestInfo;
import com.fenvenex.shadow.mediation.splash.SplashManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SplashPresenterTest {

    /** A platform that takes the request and never answers. */
    private static final int SILENT_SOURCE = 9;

    private AdTestSupport.ConfigServer server;
    private Activity activity;
    private final List<String> events = new ArrayList<>();
    private final SplashPresenter.SplashView screen = new SplashPresenter.SplashView() {
        public void onSplashShow() { events.add("show"); }
        public void onSplashFinish() { events.add("finish"); }
    };

    @Before
    public void setUp() throws Exception {
        server = new AdTestSupport.ConfigServer(config(placement("kaiping", 1, "s1") + ","
                + placement("kaipingre", SILENT_SOURCE, "s9"), "", ""));
        AdTestSupport.initMediation(RuntimeEnvironment.getApplication(), server);
        SplashManager.getInstance().registerSource(SILENT_SOURCE, () -> new SplashSource() {
            public void load(Activity a, RequestInfo r, FrameLayout c, SplashLoadCallback cb) { }
            public void destroy() { }
        });
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        server.server.stop(0);
    }

    private SplashPresenter start(int type) throws Exception {
        SplashPresenter presenter = new SplashPresenter(activity, screen, type);
        activity.setContentView(presenter.getView());
        presenter.start();
        return presenter;
    }

    private View findByDescription(View root, String description) {
        ArrayList<View> found = new ArrayList<>();
        root.findViewsWithText(found, description, View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        return found.get(0);
    }

    @Test
    public void splashAdShowsThenTheSplashFinishes() throws Exception {
        SplashPresenter presenter = start(0);
        AdTestSupport.waitFor(() -> events.contains("show"));
        findByDescription(presenter.getView(), "skip");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertEquals(List.of("show", "finish"), events);
    }

    @Test
    public void loadErrorFinishesWithoutAnAd() throws Exception {
        server.body = config(placement("kaiping", 1, ""), "", "");
        AdTestSupport.fetchConfig(server);
        start(0);
        AdTestSupport.waitFor(() -> events.contains("finish"));
        assertEquals(List.of("finish"), events);
    }

    @Test
    public void silentPlatformTimesOut() throws Exception {
        start(1);
        AdTestSupport.waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            return events.contains("finish");
        });
        assertEquals(List.of("finish"), events);
    }

    /** Skipping while the screen is paused finishes only on resume, and only once. */
    @Test
    public void endWhilePausedWaitsForResume() throws Exception {
        SplashPresenter presenter = start(0);
        AdTestSupport.waitFor(() -> events.contains("show"));
        presenter.onPause();
        findByDescription(presenter.getView(), "skip").performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertEquals(List.of("show"), events);
        presenter.onResume();
        presenter.onResume();
        assertEquals(List.of("show", "finish"), events);
    }
}

package android.shadow.branch;

import static com.fenvenex.shadow.AdConfigs.config;
import static com.fenvenex.shadow.AdConfigs.placement;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;

import com.fenvenex.shadow.AdTestSupport;
import com.fenvenex.shadow.mediation.api.RewardVideoListener;
import com.fenvenex.shadow.mediation.source.RewardVideoError;
import com.fenvenex.shadow.mediation.source.RewardVideoResult;
import com.fenvenex.shadow.mediation.splash.SplashManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RewardVideoTest {

    private AdTestSupport.ConfigServer server;
    private Activity activity;
    private final List<String> outcomes = new ArrayList<>();
    private final RewardVideoListener listener = new RewardVideoListener() {
        public void onComplete(RewardVideoResult result) { outcomes.add("rewarded=" + result.isRewarded()); }
        public void onError(RewardVideoError error) { outcomes.add("error " + error.code); }
    };

    @Before
    public void setUp() throws Exception {
        server = new AdTestSupport.ConfigServer(config("", placement("rewardvideotongyong", 1, "r1") + ","
                + placement("rewardbroken", 1, ""), ""));
        AdTestSupport.initMediation(RuntimeEnvironment.getApplication(), server);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        server.server.stop(0);
    }

    private void closeVideo() {
        Dialog video = ShadowDialog.getLatestDialog();
        ArrayList<View> found = new ArrayList<>();
        video.getWindow().getDecorView().findViewsWithText(found, "close", View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        found.get(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void videoPlayedToTheEndGivesTheReward() throws Exception {
        RewardVideoHelper.showRewardVideo(activity, "rewardvideotongyong", listener);
        AdTestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        closeVideo();
        assertEquals(List.of("rewarded=true"), outcomes);
    }

    @Test
    public void closedBeforeTheRewardGivesNone() throws Exception {
        RewardVideoHelper.showRewardVideo(activity, "rewardvideotongyong", listener);
        AdTestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        closeVideo();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals(List.of("rewarded=false"), outcomes);
    }

    /** The source's load error and a placement the strategy does not list both reach the caller as errors. */
    @Test
    public void loadErrorsReachTheCaller() throws Exception {
        RewardVideoHelper.showRewardVideo(activity, "rewardbroken", listener);
        RewardVideoHelper.showRewardVideo(activity, "nosuchplacement", listener);
        AdTestSupport.waitFor(() -> outcomes.size() == 2);
        assertEquals(List.of("error -1", "error 40001"), outcomes);
    }

    @Test
    public void silentSourceTimesOut() throws Exception {
        SplashManager.getInstance().registerLoader(2, (request, l) -> { });
        RewardVideoHelper.showRewardVideo(activity, "rewardvideotongyong", listener);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        assertEquals(List.of("error " + RewardVideoLoader.ERROR_TIMEOUT), outcomes);
    }
}

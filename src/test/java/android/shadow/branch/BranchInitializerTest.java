package android.shadow.branch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.ellefen.android.config.manager.ConfigPollScheduler;
import com.fenvenex.shadow.AdTestSupport;
import com.fenvenex.shadow.base.ShadowManager;
import com.fenvenex.shadow.mediation.api.RewardVideoListener;
import com.fenvenex.shadow.mediation.config.PlacementConfigs;
import com.fenvenex.shadow.mediation.source.RewardVideoError;
import com.fenvenex.shadow.mediation.source.RewardVideoResult;
import com.fenvenex.shadow.mediation.splash.ServerUrls;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import stubserver.BackendStub;

@RunWith(RobolectricTestRunner.class)
public class BranchInitializerTest {

    /** After start, the ad layer runs for this app: monitors watch, the strategy comes from the server, and its reward placement plays on the ad source. */
    @Test
    public void initSetsTheMediationUp() throws Exception {
        BackendStub backend = BackendStub.start();
        backend.putAdPolicy("{\"type\":2,\"placements\":[{\"id\":\"rewardvideostart\",\"platforms\":"
                + "[{\"sourceId\":1,\"positionId\":\"r5\"}]}]}");
        Application app = RuntimeEnvironment.getApplication();
        BranchInitializer.init(app);
        BranchInitializer.init(app);

        assertSame(app, ShadowManager.getProvider().getContext());
        assertTrue(shadowOf(app).getRegisteredReceivers().stream()
                .anyMatch(w -> w.getIntentFilter().hasAction(Intent.ACTION_SCREEN_OFF)));
        String url = new ServerUrls().externalConfigUrl();
        // the first start fetches at once; a later one in this JVM finds the poll already running
        ConfigPollScheduler.getInstance().fetchConfig();
        AdTestSupport.waitFor(() -> PlacementConfigs.get("rewardvideostart", 2, null).isEnabled());
        assertTrue(backend.received(url).get(0).contains(app.getPackageName()));

        List<String> outcomes = new ArrayList<>();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RewardVideoHelper.showRewardVideo(activity, "rewardvideostart", new RewardVideoListener() {
            public void onComplete(RewardVideoResult result) { outcomes.add("rewarded=" + result.isRewarded()); }
            public void onError(RewardVideoError error) { outcomes.add("error " + error.code); }
        });
        AdTestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        Dialog video = ShadowDialog.getLatestDialog();
        ArrayList<View> close = new ArrayList<>();
        video.getWindow().getDecorView().findViewsWithText(close, "close", View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        close.get(0).performClick();
        assertEquals(List.of("rewarded=true"), outcomes);
    }
}

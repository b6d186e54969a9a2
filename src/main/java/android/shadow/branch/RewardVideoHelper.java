package android.shadow.branch;

import android.app.Activity;

import com.fenvenex.shadow.mediation.api.RewardVideoListener;

/**
 * Plays the reward videos of the app's placements.
 */
public class RewardVideoHelper {
    public static void showRewardVideo(Activity activity, String posId, RewardVideoListener listener) {
        new RewardVideoLoader(activity, posId, listener).load();
    }
}

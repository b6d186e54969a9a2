package android.shadow.branch;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.fenvenex.shadow.mediation.api.AdInteractionListener;
import com.fenvenex.shadow.mediation.api.LoadListener;
import com.fenvenex.shadow.mediation.api.RewardVideoListener;
import com.fenvenex.shadow.mediation.source.AdStore;
import com.fenvenex.shadow.mediation.source.CacheTwoItem;
import com.fenvenex.shadow.mediation.source.LoadTrace;
import com.fenvenex.shadow.mediation.source.RewardVideoError;
import com.fenvenex.shadow.mediation.source.RewardVideoResult;
import com.fenvenex.shadow.mediation.splash.SplashManager;

/**
 * One reward video: loads it for the placement, plays it over the activity and tells the listener
 * once, with the result when the video is closed, or with the error when none can be played.
 */
public class RewardVideoLoader implements AdInteractionListener {

    /**
     * No video came within this time.
     */
    public static final int ERROR_TIMEOUT = -3;
    /**
     * The activity was gone when the video came.
     */
    public static final int ERROR_ACTIVITY_GONE = -4;

    static final long TIMEOUT = 10_000L;

    private final Activity activity;
    private final String posId;
    private final RewardVideoListener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean settled;
    private boolean rewarded;

    private final Runnable timeout = new Runnable() {
        @Override
        public void run() {
            if (settle()) {
                listener.onError(new RewardVideoError(ERROR_TIMEOUT, "reward video timed out"));
            }
        }
    };

    public RewardVideoLoader(Activity activity, String posId, RewardVideoListener listener) {
        this.activity = activity;
        this.posId = posId;
        this.listener = listener;
    }

    public void load() {
        SplashManager manager = SplashManager.getInstance();
        if (manager == null) {
            settle();
            listener.onError(new RewardVideoError(AdStore.ERROR_NO_PLACEMENT, "ads are not set up"));
            return;
        }
        handler.postDelayed(timeout, TIMEOUT);
        manager.loadCacheTwo(posId, false, true, new LoadTrace(), new LoadListener<CacheTwoItem>() {
            @Override
            public void onLoad(CacheTwoItem ad) {
                if (!settle()) {
                    return;
                }
                if (activity == null || activity.isFinishing()) {
                    listener.onError(new RewardVideoError(ERROR_ACTIVITY_GONE, "activity is gone"));
                    return;
                }
                ad.show(activity, RewardVideoLoader.this);
            }

            @Override
            public void onError(int code, String message) {
                if (settle()) {
                    listener.onError(new RewardVideoError(code, message));
                }
            }
        });
    }

    /**
     * @return true for the first outcome only (a video, an error or the timeout)
     */
    private boolean settle() {
        handler.removeCallbacks(timeout);
        if (settled) {
            return false;
        }
        settled = true;
        return true;
    }

    @Override
    public void onAdShow() {
    }

    @Override
    public void onAdClick() {
    }

    @Override
    public void onRewardVerify() {
        rewarded = true;
    }

    @Override
    public void onAdClose() {
        listener.onComplete(new RewardVideoResult(rewarded));
    }
}

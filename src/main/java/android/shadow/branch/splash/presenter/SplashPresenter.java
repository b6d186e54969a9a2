package android.shadow.branch.splash.presenter;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import com.fenvenex.shadow.mediation.api.SplashListener;
import com.fenvenex.shadow.mediation.source.LoadTrace;
import com.fenvenex.shadow.mediation.splash.SplashManager;

/**
 * Loads and shows the splash ad in its own view, and tells the screen when the splash is over:
 * after the ad, or at once when none can be shown. An end that comes while the screen is paused
 * (the user opened the ad) is told on resume.
 */
public class SplashPresenter implements SplashListener {

    public interface SplashView {
        void onSplashShow();

        /**
         * Called once, on the main thread.
         */
        void onSplashFinish();
    }

    /**
     * Placement of the splash at a cold start (type 0) and at a return from the background (1).
     */
    public static final String PLACEMENT_COLD = "kaiping";
    public static final String PLACEMENT_WARM = "kaipingre";

    private final Activity activity;
    private final SplashView view;
    private final String placementId;
    private final FrameLayout container;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean started;
    private boolean paused;
    private boolean finishPending;
    private boolean finished;
    private boolean destroyed;

    public SplashPresenter(Activity activity, SplashView view, int type) {
        this.activity = activity;
        this.view = view;
        this.placementId = type == 1 ? PLACEMENT_WARM : PLACEMENT_COLD;
        this.container = new FrameLayout(activity);
    }

    public View getView() {
        return container;
    }

    public void start() {
        if (started) {
            return;
        }
        started = true;
        SplashManager manager = SplashManager.getInstance();
        if (manager == null) {
            finish();
            return;
        }
        manager.createSplashAd(placementId).show(activity, container, new LoadTrace(), this);
    }

    public void onPause() {
        paused = true;
    }

    public void onResume() {
        paused = false;
        if (finishPending) {
            finishPending = false;
            finish();
        }
    }

    public void onDestroy() {
        destroyed = true;
    }

    private void finish() {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    finish();
                }
            });
            return;
        }
        if (finished || destroyed) {
            return;
        }
        if (paused) {
            finishPending = true;
            return;
        }
        finished = true;
        view.onSplashFinish();
    }

    @Override
    public void onShow() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!finished && !destroyed) {
                    view.onSplashShow();
                }
            }
        });
    }

    @Override
    public void onDismiss() {
        finish();
    }

    @Override
    public void onSkip() {
        finish();
    }

    @Override
    public void onCancel() {
        finish();
    }

    @Override
    public void onFailed() {
        finish();
    }

    @Override
    public void onTimeout() {
        finish();
    }
}

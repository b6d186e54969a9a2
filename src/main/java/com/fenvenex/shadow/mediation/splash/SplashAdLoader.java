/*
 * Loads and shows a splash ad for one placement by requesting at most three configured platforms,
 * one after another, from a dedicated background looper. show adds a full-screen SplashView to the
 * caller's container and posts MSG_SEND_REQ. handleMessage then arms an overall timeout and runs
 * requestAll, which posts each source's load to the shared context handler. A one-permit semaphore
 * paces the loop, and only onShow releases that permit. The lock guards adShown, timedOut,
 * batchDone and the batch's LoadState, so the timeout, a shown ad and the all-completed failure
 * path can each check the others before reporting. quitLooper ends the background thread once an
 * outcome is reached.
 */
package com.fenvenex.shadow.mediation.splash;

import android.app.Activity;
import android.os.HandlerThread;
import android.os.Message;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.fenvenex.shadow.base.LogUtil;
import com.fenvenex.shadow.base.ShadowContext;
import com.fenvenex.shadow.base.ThreadHandler;
import com.fenvenex.shadow.mediation.SplashAd;
import com.fenvenex.shadow.mediation.api.AdInteractionListener;
import com.fenvenex.shadow.mediation.api.SplashListener;
import com.fenvenex.shadow.mediation.api.SplashLoadCallback;
import com.fenvenex.shadow.mediation.api.SplashSource;
import com.fenvenex.shadow.mediation.config.PlacementConfig;
import com.fenvenex.shadow.mediation.config.PlacementConfigs;
import com.fenvenex.shadow.mediation.config.PlatformConfig;
import com.fenvenex.shadow.mediation.report.AdTracker;
import com.fenvenex.shadow.mediation.report.ReportHelper;
import com.fenvenex.shadow.mediation.source.LoadTrace;
import com.fenvenex.shadow.mediation.source.LoadedSplashAd;
import com.fenvenex.shadow.mediation.source.RequestInfo;
import com.fenvenex.shadow.mediation.view.SplashView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class SplashAdLoader implements ThreadHandler.MessageListener, SplashAd {
    private static final int MSG_SEND_REQ = 1;
    private static final int MSG_TIMEOUT = 9;
    /**
     * Used both as the longest wait before starting the next platform and as each platform's share
     * of the overall timeout: three platforms give 4500 ms.
     */
    private static final long TIMEOUT = 1500L;

    private Activity activity;
    private ThreadHandler handler;
    private LoadTrace loadStats;
    private SplashListener listener;
    private String placementId;
    private PlacementConfig placement;
    private Object lock = new Object();
    private LoadState loadState;
    private List<PlatformConfig> platforms;
    private boolean adShown = false;
    private boolean timedOut = false;
    private boolean batchDone = false;
    private SplashView splashView;

    public SplashAdLoader(String placementId) {
        this.placementId = placementId;
        // The placement config is resolved once, here; every later show call on this loader
        // consults this same object.
        placement = PlacementConfigs.get(this.placementId, 3, null);
    }

    @Override
    public void show(Activity activity, ViewGroup container, LoadTrace trace, SplashListener listener) {
        // A disabled placement adds no view and starts no thread; the listener only hears
        // onFailed.
        if (!placement.isEnabled()) {
            dispatchFailure(listener);
            return;
        }
        this.activity = activity;
        this.loadStats = trace;
        this.listener = listener;

        splashView = new SplashView(activity);
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        container.addView(splashView, layoutParams);

        startLoading();
    }

    /**
     * The failure is posted to the shared handler and delivered asynchronously, not from inside
     * show. A null listener means nothing is posted.
     */
    private void dispatchFailure(SplashListener listener) {
        if (listener != null) {
            ShadowContext.get().getHandler().post(new Runnable() {
                @Override
                public void run() {
                    listener.onFailed();
                }
            });
        }
    }

    private void startLoading() {
        List<PlatformConfig> allList = placement.getPlatforms();

        // Only the first three platforms are requested: five configured platforms give the first
        // three. The sublist is copied because subList is a view over the config's list. Lists of
        // three or fewer are used directly.
        if (allList.size() > 3) {
            platforms = new ArrayList<>(allList.subList(0, 3));
        } else {
            platforms = allList;
        }

        // Messages for this loader run on this new thread, so the semaphore waits in requestAll
        // block it rather than the caller's thread.
        HandlerThread handlerThread = new HandlerThread("splash-load-ad", -20);
        handlerThread.start();
        handler = new ThreadHandler(handlerThread.getLooper(), this);
        handler.sendEmptyMessage(MSG_SEND_REQ);
    }

    @Override
    public void handleMessage(Message message) {
        if (message.what == MSG_SEND_REQ) {
            // The timeout scales with the number of platforms: two give 3000 ms. With an empty
            // list the delay is 0. requestAll then requests nothing, and the timeout branch runs
            // next and reports onTimeout.
            handler.sendEmptyMessageDelayed(MSG_TIMEOUT, platforms.size() * TIMEOUT);
            requestAll(loadStats, platforms);
        } else if (message.what == MSG_TIMEOUT) {
            // A timeout after an ad was shown, or after the all-completed failure was reported,
            // does nothing. Otherwise timedOut makes a later onShow destroy its ad instead of
            // displaying it.
            synchronized (lock) {
                if (adShown) {
                    return;
                }
                if (batchDone) {
                    return;
                }
                timedOut = true;
                listener.onTimeout();
                quitLooper();
            }
        }
    }

    private void requestAll(LoadTrace trace, List<PlatformConfig> platforms) {
        // A fresh LoadState holds the counters, the started sources and the pacing permit for this
        // batch.
        loadState = new LoadState();
        for (int i = 0; i < platforms.size(); i++) {
            PlatformConfig placement = platforms.get(i);
            final SplashSource source = SplashManager.getInstance()
                    .getSource(placement.sourceId);
            // Platforms whose source id has no registered factory are skipped without a request
            // and counted as completed.
            if (source == null) {
                ShadowContext.get().getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        // This callback has no request or source; it is used only for onBatchDone,
                        // which reads neither.
                        new SplashCallback(null, null).onBatchDone();
                    }
                });
                continue;
            }
            // Control the number of concurrent ad requests
            try {
                // The first platform takes the single permit at once. Each later platform waits
                // until onShow releases it or 1500 ms pass, and the loop continues either way. So
                // if platform A fails quickly, platform B still starts only after the full 1500
                // ms.
                loadState.semaphore.tryAcquire(TIMEOUT, TimeUnit.MILLISECONDS);
            } catch (InterruptedException e) {
            }
            loadState.startedCount.incrementAndGet();

            // Once an ad has been shown, finished is set and the loop stops without requesting the
            // remaining platforms. Each started source is recorded under the lock so onShow can
            // destroy every one except the winner.
            synchronized (lock) {
                if (loadState.finished) {
                    return;
                }
                loadState.results.add(source);
            }

            final RequestInfo request = new RequestInfo();
            final long currentTime = System.currentTimeMillis();
            request.batchId = ShadowContext.get().getBatchId();
            request.platform = placement.platform;
            request.adType = placement.adType;
            request.renderType = placement.renderType;
            request.priority = placement.priority;
            request.traceId = trace.getTraceId();
            request.startTime = currentTime;
            // The order is 1-based and follows the position in the capped list: the first platform
            // is 1.
            request.order = i + 1;
            request.placementId = placementId;
            request.sourceId = placement.sourceId;
            request.appId = placement.appId;
            request.positionId = placement.positionId;

            // The request is reported before its load is posted; the callback later fills in
            // endTime and the outcome and reports again.
            ReportHelper.reportRequest(request);
            LogUtil.log("xm", "launch splash request platform=" + request.platform + "" +
                    "   batch=" + request.batchId);

            final FrameLayout container = splashView.getContainer();
            final SplashLoadCallback callback = new SplashCallback(request, source);
            // Each load is placed ahead of messages already queued on the shared handler. It runs
            // on that handler's thread with the container from the SplashView.
            ShadowContext.get().getHandler().postAtFrontOfQueue(new Runnable() {
                @Override
                public void run() {
                    source.load(activity, request, container, callback);
                }
            });
        }
    }

    /**
     * Quitting the looper also discards messages still queued on it, including a pending timeout.
     */
    private void quitLooper() {
        try {
            handler.getLooper().quit();
        } catch (Exception e) {
        }
    }

    /**
     * Holds the state of one request batch. completedCount changes only in onBatchDone, finished
     * is set by onShow, and results lists the started sources in start order.
     */
    private class LoadState {
        public AtomicInteger startedCount = new AtomicInteger(0);
        public int completedCount;
        public boolean finished = false;
        public Semaphore semaphore = new Semaphore(1);
        public List<SplashSource> results = new ArrayList<>(3);
    }

    /**
     * One instance per started request, bound to its RequestInfo and source, so onShow can tell
     * its own source apart from the others.
     */
    private class SplashCallback implements SplashLoadCallback {
        private SplashSource source;
        private RequestInfo request;
        private LoadedSplashAd shownAd;

        public SplashCallback(RequestInfo request, SplashSource source) {
            this.request = request;
            this.source = source;
        }

        @Override
        public void onFail(int reason, String errorMsg) {
            // Failure only reports the result. Completion of the platform is counted separately,
            // through onBatchDone.
            request.endTime = System.currentTimeMillis();
            request.success = 0;
            request.errorCode = reason;
            request.errorMessage = errorMsg;
            ReportHelper.reportResult(request);
            LogUtil.log("xm", "finish splash request platform=" + request.platform + "   batch=" + request.batchId + "   " +
                    "code=" + reason + "   message=" + errorMsg
            );
        }

        @Override
        public void onSuccess() {
            request.endTime = System.currentTimeMillis();
            request.success = 1;
            ReportHelper.reportResult(request);
            LogUtil.log("xm", "finish splash request platform=" + request.platform + "   batch=" + request.batchId +
                    "   success");
        }

        @Override
        public void onTick(long millisUntilFinished) {

        }

        @Override
        public void onDismiss() {
            // shownAd is set only when this callback's ad was actually attached in onShow.
            ReportHelper.reportDismiss(shownAd);
            listener.onDismiss();
            quitLooper();
        }

        @Override
        public boolean onShow(ViewGroup container, LoadedSplashAd ad) {
            synchronized (lock) {
                // needDestroy records whether the timeout already fired. Removing MSG_TIMEOUT
                // afterwards stops a pending timeout from firing after an ad is taken.
                boolean needDestroy = timedOut;

                adShown = true;
                handler.removeMessages(MSG_TIMEOUT);
                loadState.finished = true;
                // For example, with sources A, B and C started and B calling onShow before the
                // timeout, A and C are destroyed and B's container is attached and reported. After
                // a timeout, B is destroyed too and the view is cleared.
                for (int i = 0, size = loadState.results.size(); i < size; i++) {
                    SplashSource result = loadState.results.get(i);
                    if (source == result) {
                        if (needDestroy) {
                            result.destroy();
                            splashView.setAdView((ViewGroup) null);
                        } else {
                            splashView.setAdView(container);
                            shownAd = ad;
                            shownAd.setRequestInfo(request);
                            ReportHelper.reportShow(shownAd);
                        }
                    } else {
                        result.destroy();
                    }
                }
                if (!needDestroy) {
                    // A tracker is attached only when the ad asks for tracking, and it also
                    // becomes the ad's interaction listener.
                    if (ad.needsTracking()) {
                        AdTracker tracker = new AdTracker(ad);
                        ad.addTracker(tracker);
                        ad.setInteractionListener((AdInteractionListener) tracker);
                    }
                    listener.onShow();
                }
                // Releasing the permit lets a waiting request loop move on; it then sees finished
                // set and returns.
                loadState.semaphore.release();

                // Returns false when the ad was discarded because the timeout had already fired.
                return !needDestroy;
            }
        }

        @Override
        public void onSkip() {
            listener.onSkip();
            quitLooper();
        }

        @Override
        public void onCancel() {
            listener.onCancel();
            quitLooper();
        }

        @Override
        public void onBatchDone() {
            // With three platforms, the third call finds completedCount equal to 3. If no ad was
            // shown, it reports onFailed and stops the looper.
            loadState.completedCount++;
            if (!loadState.finished && loadState.completedCount == platforms.size()) {
                // timedOut is checked again inside the lock because the timeout handler sets it
                // under the same lock on the background thread.
                if (timedOut) {
                    return;
                }
                synchronized (lock) {
                    if (timedOut) {
                        return;
                    }
                    batchDone = true;
                    listener.onFailed();
                    quitLooper();
                }
            }
        }

        @Override
        public void onTimeout() {
            // A timeout raised by the source is passed to the listener as a cancel.
            listener.onCancel();
            quitLooper();
        }
    }
}

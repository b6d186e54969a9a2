/*
 * Records which windows of the resumed activity have been shown and turns them into impression
 * events. On resume a delayed handler message clears the per-window calculator map and posts
 * mSaveAllWindowImpression 250 ms later. That runnable creates one EventCalculator per traversable
 * window and gives the calculators to a background executor. There each event is stamped with the
 * resumed activity's name and saved through the all-event processor. View-tree callbacks and
 * dialog events repeat the save, debounced by 250 ms but forced about every 3 seconds while
 * changes keep coming, and pause drops pending work and the map.
 */
package com.tellelix.tracker.processor;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.tellelix.eventbus.Subscribe;
import com.tellelix.eventbus.ThreadMode;
import com.tellelix.tracker.PConfig;
import com.tellelix.tracker.TelleLix;
import com.tellelix.tracker.models.ActionEvent;
import com.tellelix.tracker.status.ViewTreeChangeMonitor;
import com.tellelix.tracker.utils.ThreadManager;
import com.tellelix.tracker.utils.ThreadUtils;
import com.tellelix.tracker.utils.Utils;
import com.tellelix.tracker.utils.ViewHelper;
import com.tellelix.tracker.utils.WindowHelper;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class AutoShowEventProcessor implements Application.ActivityLifecycleCallbacks, IProcessor, ViewTreeChangeMonitor {

    /**
     * Keyed by weak references so the map does not keep window views alive; because WeakReference
     * compares by identity, lookups go through findCalculatorByWindow instead of get.
     */
    private Map<WeakReference<View>, EventCalculator> mEventCalculatorMap = new LinkedHashMap<>();

    /**
     * While true, view-tree and dialog triggers are ignored; it is set on resume, pause and page
     * flush and cleared only when mSaveAllWindowImpression runs.
     */
    private boolean mIsInFirstImpressionTime = false;

    private long mLastSettingsUpdateTime = -1;


    //每3s强制保存一次视图展现（用于页面视图状态变化特别频繁的时候，避免页面展现无法生效）
    private long mNextForceSaveAllImpressionTime = -1;
    //最近一次的ViewTree刷新进入主窗口Send的时间
    private long mViewTreeChangeDownTime = -1;

    /**
     * Busy flag read by the UI thread before submitting and set and cleared by the executor
     * thread, hence volatile so both threads see updates.
     */
    private volatile boolean mIsInObtainImpressing = false;

    /**
     * The 200 ms message is queued only if none is pending, so several resumes in quick succession
     * lead to a single page flush.
     */
    public void savePageForPureActivity(Activity activity) {
        if(activity != null) {
            mIsInFirstImpressionTime = true;
            if(!mHandler.hasMessages(ProcessorHandler.MSG_SEND_ACTIVITY_PAGE)) {
                mHandler.sendEmptyMessageDelayed(ProcessorHandler.MSG_SEND_ACTIVITY_PAGE, 200);
            }
        }
    }
    public void onScrollChanged(ViewTreeStatusChangeEvent event) {
        if(TelleLix.getInstance().isAppReport()) {
            saveAllWindowImpressionDelayedForViewTreeChange();
        }
    }
    private void cancelSaveImpAndClearImpRecord() {
        clearActionCalculatorMap();
        ThreadUtils.cancelTaskOnUiThread(mSaveAllWindowImpression);
    }
    /**
     * Runs from the handler message and from pause; clearing the map here means every window gets
     * a fresh calculator on the next save.
     */
    private void flushPendingActivityPageEvent() {
        mHandler.removeMessages(ProcessorHandler.MSG_SEND_ACTIVITY_PAGE);
        clearActionCalculatorMapAndSaveImpressDelay();
    }
    @SuppressLint("HandlerLeak")
    private class ProcessorHandler extends Handler {
        private static final int MSG_SEND_ACTIVITY_PAGE = 2;
        @Override
        public void handleMessage(Message msg) {
            if(msg.what == MSG_SEND_ACTIVITY_PAGE) {
                flushPendingActivityPageEvent();
            }
        }
    }
    /**
     * Built with the no-argument constructor, so it delivers to the looper of the thread that
     * constructs this processor.
     */
    private final ProcessorHandler mHandler = new ProcessorHandler();






    /**
     * Example: a resume at t=0 queues the message for t=200, this posts the save for t=450, and
     * until then mIsInFirstImpressionTime blocks view-tree triggers; cancelling before posting
     * keeps a single pending save.
     */
    private synchronized void clearActionCalculatorMapAndSaveImpressDelay() {
        mHandler.removeMessages(ProcessorHandler.MSG_SEND_ACTIVITY_PAGE);
        clearActionCalculatorMap();
        mIsInFirstImpressionTime = true;
        ThreadUtils.cancelTaskOnUiThread(mSaveAllWindowImpression);
        ThreadUtils.postOnUiThreadDelayed(mSaveAllWindowImpression, 250);
    }

    private synchronized void clearActionCalculatorMap() {
        try {
            mEventCalculatorMap.clear();
        } catch(Exception e) {
            e.printStackTrace();
        }
        // Clearing also pushes the forced-save deadline 3 seconds ahead.
        updateNextForceSaveAllImpressionTime();
    }

    private static int sSettingsRetryCount = 0;




    private void updateNextForceSaveAllImpressionTime() {
        mNextForceSaveAllImpressionTime = System.currentTimeMillis() + 3 * 1000;
    }

    /**
     * Example: after a quiet spell longer than 4 s, a change at t=10000 sets the deadline to
     * 13000; changes every 100 ms keep pushing the 250 ms save back, until the change at 13100
     * finds the deadline passed and saves at once.
     */
    private void saveAllWindowImpressionDelayedForViewTreeChange() {
        if(!mIsInFirstImpressionTime) {
            //如果距上次计时超过4秒，则重新计时强制更新一次全部的Window
            long now = System.currentTimeMillis();
            if(now - mViewTreeChangeDownTime > 4*1000) {
                updateNextForceSaveAllImpressionTime();
                mViewTreeChangeDownTime = now;
            }
            //超过更新时间，强制刷新
            if(mNextForceSaveAllImpressionTime  < now) {
                // Runs synchronously on the caller's thread instead of posting;
                // saveAllWindowImpress then moves the deadline 3 seconds ahead again.
                this.mSaveAllWindowImpression.run();
            } else {
                ThreadUtils.cancelTaskOnUiThread(mSaveAllWindowImpression);
                ThreadUtils.postOnUiThreadDelayed(mSaveAllWindowImpression, 250);
            }

        }
    }



    private Runnable mSaveAllWindowImpression = new Runnable() {
        @Override
        public void run() {
            mIsInFirstImpressionTime = false;
            saveAllWindowImpress(false);
        }
    };

    /**
     * With autoPullout true only calculators created in this pass are saved; otherwise every
     * calculator in the map, old and new, is saved again. Nothing happens when no activity is
     * resumed.
     */
    public void saveAllWindowImpress(boolean autoPullout) {
        updateNextForceSaveAllImpressionTime();
        Activity activity = ProcessorCenter.coreAppState().getResumedActivity();
        if(activity != null) {
            WindowHelper.init();
            View[] windowViewAry = WindowHelper.getWindowViews();
            Collection<EventCalculator> eventCalculatorCollections = new ArrayList<>();
            // Computed once from all windows and passed to each isWindowNeedTraverse check.
            final boolean isMultipleWindow = ViewHelper.getMainWindowCount(windowViewAry) > 1;
            WindowHelper.init();
            for(View windowView : windowViewAry) {
                if(windowView != null) {
                    String windowName = WindowHelper.getWindowPrefix(windowView);
                    //避免被多次遍历
                    if(!"/Ignored".equals(windowName) && ViewHelper.isWindowNeedTraverse(windowView, windowName, isMultipleWindow)) {
                        // An existing calculator is reused, so a window seen before keeps its
                        // calculator until the map is cleared.
                        if(null == findCalculatorByWindow(windowView)) {
                            EventCalculator calculator = new EventCalculator(Utils.getSimpleClassName(activity.getClass()), 0, windowView, windowName);
                            mEventCalculatorMap.put(new WeakReference<View>(windowView), calculator);
                            eventCalculatorCollections.add(calculator);
                        }
                    }
                }
            }
            if(autoPullout) {
                saveImpInBg(eventCalculatorCollections);
            } else {
                saveImpInBg(mEventCalculatorMap.values());
            }

        }
    }
    /**
     * The flag is tested before submitting and again inside the task, so a task that starts while
     * another batch is running exits without work.
     */
    private void saveImpInBg(final Collection<EventCalculator> calculators) {
        if(mIsInObtainImpressing) {
            return;
        }
        ThreadManager.getInstance().mNetIOExecutor.execute(new Runnable() {
            @Override
            public void run() {
                if(mIsInObtainImpressing) {
                    return;
                }
                mIsInObtainImpressing = true;
                try {
                    for(EventCalculator calculator : calculators) {
                        saveImpressInBgMyThrowException(calculator);

                    }
                } catch(Exception e) {

                    // Per-calculator errors are swallowed in saveImpressInBgMyThrowException, so
                    // this catch only sees failures from iterating the collection itself; it
                    // schedules another save.
                    saveAllWindowImpressionDelayedForViewTreeChange();
                } finally {
                    mIsInObtainImpressing = false;
                }
            }
        });
    }



    /**
     * Each event gets the resumed activity's simple class name as page identifier; if no activity
     * is resumed the exception is caught silently and the rest of this calculator's events are
     * skipped.
     */
    private void saveImpressInBgMyThrowException(EventCalculator eventCalculator) {
        if(eventCalculator == null) {
            return;
        }
        try {
            List<ActionEvent> al = eventCalculator.obtainImpress();
            if(al == null) {
                return;
            }
            for (ActionEvent ae : al) {
                ae.setPage_identifier(ProcessorCenter.coreAppState().getResumedActivity().getClass().getSimpleName());
                ProcessorCenter.allEventProcessor().saveEvent(ae);
            }
        } catch(Exception e) {
        }
    }

    /**
     * Linear scan comparing referents by identity; keys whose window has been collected return
     * null and never match.
     */
    private EventCalculator findCalculatorByWindow(View windowView) {
        for(WeakReference<View> key : mEventCalculatorMap.keySet()) {
            if(key.get() == windowView) {
                return mEventCalculatorMap.get(key);
            }
        }
        return null;
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void saveDialogEvent(DialogEvent dialogEvent) {
        // Only re-saves once a page has been captured, that is, when the map holds calculators.
        if(TelleLix.getInstance().isAppReport() && mEventCalculatorMap.size() > 0) {
            saveAllWindowImpressionDelayedForViewTreeChange();
        }
    }

    @Override
    public void getAction(PEvent event) {

    }

    @Override
    public void onActivityResumed(Activity activity) {
        savePageForPureActivity(activity);
        // In debug builds with red-circle tags enabled, a view-tree trigger is simulated 500 ms
        // after resume.
        if(PConfig.DEBUG && TelleLix.getInstance().getmPConfig().isShowRedCircleTags()) {
            ThreadManager.getInstance().postToMainThread(new Runnable() {
                @Override
                public void run() {
                    onScrollChanged(null);
                }
            }, 500);

        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        // Order matters: the flush posts a delayed save, which the following cancel removes, so
        // pause leaves an empty map and no pending save.
        flushPendingActivityPageEvent();
        cancelSaveImpAndClearImpRecord();
        mIsInFirstImpressionTime = true;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

    }

    @Override
    public void onActivityStarted(Activity activity) {

    }

    @Override
    public void onActivityStopped(Activity activity) {

    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {

    }

    @Override
    public void onDraw() {
        // Each view-tree callback funnels into the same gated, debounced save.
        onScrollChanged(null);
    }

    @Override
    public void onGlobalLayout() {
        onScrollChanged(null);
    }

    @Override
    public void onScrollChanged() {
        onScrollChanged(null);
    }

    @Override
    public void onGlobalFocusChanged() {
        onScrollChanged(null);
    }


}

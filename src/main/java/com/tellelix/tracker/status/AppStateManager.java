package com.tellelix.tracker.status;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;

import com.tellelix.tracker.TelleLix;
import com.tellelix.tracker.processor.AppBackgroundEvent;
import com.tellelix.tracker.processor.ProcessorCenter;

import java.lang.ref.WeakReference;

/**
 * 应用状态: 前台和当前 resume 的 Activity, 当前 Dialog 和网页. 最后一个 Activity stop 时应用进入后台,
 * 发出 AppBackgroundEvent. 当前 Activity 的视图树变化转给展现处理器.
 */
public class AppStateManager implements Application.ActivityLifecycleCallbacks {
    private WeakReference<Activity> mForeGroundActivity;
    private WeakReference<Activity> mResumedActivity;
    private WeakReference<Dialog> mCurrentDialog;
    private boolean mCurrentWindowIsWeb;
    private String mUrl;
    private int mStartedCount;

    private WeakReference<View> mMonitoredDecor;
    private final TreeListener mTreeListener = new TreeListener();

    public Activity getForeGroundActivity() {
        return mForeGroundActivity == null ? null : mForeGroundActivity.get();
    }

    public Activity getResumedActivity() {
        return mResumedActivity == null ? null : mResumedActivity.get();
    }

    public void setCurrentDialog(Dialog dialog) {
        mCurrentDialog = new WeakReference<>(dialog);
    }

    public void setCurrentWindowIsWeb(boolean isWeb) {
        mCurrentWindowIsWeb = isWeb;
    }

    public void setUrl(String url) {
        mUrl = url;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
        mStartedCount++;
        mForeGroundActivity = new WeakReference<>(activity);
    }

    @Override
    public void onActivityResumed(Activity activity) {
        mForeGroundActivity = new WeakReference<>(activity);
        mResumedActivity = new WeakReference<>(activity);
        View decor = activity.getWindow().getDecorView();
        ViewTreeObserver observer = decor.getViewTreeObserver();
        observer.addOnDrawListener(mTreeListener);
        observer.addOnGlobalLayoutListener(mTreeListener);
        observer.addOnScrollChangedListener(mTreeListener);
        observer.addOnGlobalFocusChangeListener(mTreeListener);
        mMonitoredDecor = new WeakReference<>(decor);
    }

    @Override
    public void onActivityPaused(Activity activity) {
        if (activity == getResumedActivity()) {
            mResumedActivity = null;
        }
        View decor = mMonitoredDecor == null ? null : mMonitoredDecor.get();
        if (decor != null) {
            ViewTreeObserver observer = decor.getViewTreeObserver();
            observer.removeOnDrawListener(mTreeListener);
            observer.removeOnGlobalLayoutListener(mTreeListener);
            observer.removeOnScrollChangedListener(mTreeListener);
            observer.removeOnGlobalFocusChangeListener(mTreeListener);
            mMonitoredDecor = null;
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        if (mStartedCount > 0) {
            mStartedCount--;
        }
        if (mStartedCount == 0 && !activity.isChangingConfigurations()) {
            mForeGroundActivity = null;
            TelleLix.getInstance().getPrefaceEventBus().post(new AppBackgroundEvent());
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }

    private static class TreeListener implements ViewTreeObserver.OnDrawListener, ViewTreeObserver.OnGlobalLayoutListener,
            ViewTreeObserver.OnScrollChangedListener, ViewTreeObserver.OnGlobalFocusChangeListener {

        @Override
        public void onDraw() {
            ProcessorCenter.autoShowEventProcessor().onDraw();
        }

        @Override
        public void onGlobalLayout() {
            ProcessorCenter.autoShowEventProcessor().onGlobalLayout();
        }

        @Override
        public void onScrollChanged() {
            ProcessorCenter.autoShowEventProcessor().onScrollChanged();
        }

        @Override
        public void onGlobalFocusChanged(View oldFocus, View newFocus) {
            ProcessorCenter.autoShowEventProcessor().onGlobalFocusChanged();
        }
    }
}

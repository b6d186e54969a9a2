package com.tellelix.tracker.status;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.tellelix.tracker.Reporter;
import com.tellelix.tracker.TelleLix;
import com.tellelix.tracker.TrackerAgent;

/**
 * 应用来到前台时开始新的批次 (第一个 Activity 创建或 start, 以先到者为准, 冷启动页在 onCreate 里就上报事件):
 * 批次号是此刻的毫秒时间, 启动类型冷启动为 1, 热启动为 2. 每个 Activity resume 时记录一次页面展现.
 */
public class TrackActivityLifecycle implements Application.ActivityLifecycleCallbacks {
    private int mStartedCount;
    /** 这次在前台的批次已开始; 最后一个 Activity stop 后清除 (配置变更重建时除外) */
    private boolean mBatchBegun;

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        if (mStartedCount == 0) {
            beginBatch();
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {
        if (mStartedCount++ == 0) {
            beginBatch();
        }
    }

    private void beginBatch() {
        if (mBatchBegun) {
            return;
        }
        mBatchBegun = true;
        long now = System.currentTimeMillis();
        Reporter.START_TYPE = TelleLix.getInstance().getIsColdStart() ? "1" : "2";
        Reporter.START_TIME = now;
        Reporter.BATCH_NUMBER = String.valueOf(now);
        TelleLix.getInstance().setIsColdStart(false);
    }

    @Override
    public void onActivityResumed(Activity activity) {
        TrackerAgent.trackShow(activity);
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
        if (mStartedCount > 0 && --mStartedCount == 0 && !activity.isChangingConfigurations()) {
            mBatchBegun = false;
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}

/*
 * Keeps the most recently resumed activity in a one-entry map and, when a tab or tab-bar event is
 * sent, finishes that activity first unless it is MainActivity, then posts the event code to
 * EventManager. The map is only filled once watchActivities has registered the lifecycle
 * callbacks, so that call must come first; until then events are posted and nothing is finished.
 * The pendingFinish flag is shared by dispatch and onActivityResumed: once dispatch finishes a
 * screen, each later non-main screen that resumes is finished too, which unwinds the stack back to
 * MainActivity. Resuming MainActivity clears the flag, and destroying MainActivity empties the
 * map.
 */
package com.renrefen.clean.main;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.gx.easttv.core.common.utils.StringUtils2;
import com.gx.easttv.core.common.utils.log.Logger;
import com.renrefen.baselib.manager.EventManager;
import com.renrefen.clean.main.view.MainActivity;
import com.renrefen.megatron.common.bean.HiddenHomeTabBarEntity;

import java.util.HashMap;
import java.util.Map;

/**
 * 界面堆栈管理器
 */
public class TopActivityManager {
    /**
     * Only the topActivityKey entry is ever written, so this map is a single slot holding a strong
     * reference to the last resumed activity until it is replaced, removed or cleared.
     */
    private Map<String, Activity> activityMap = new HashMap<>();
    private String topActivityKey = "key_top_activity";
    /**
     * While true, every non-main activity that resumes is finished at once; it is cleared when
     * MainActivity resumes or when a dispatch finds nothing to finish.
     */
    private boolean pendingFinish = false;

    private static TopActivityManager instance;

    public static synchronized TopActivityManager getInstance() {
        if (instance == null) {
            synchronized (TopActivityManager.class) {
                if (instance == null) {
                    instance = new TopActivityManager();
                }
            }
        }
        return instance;
    }

    private void dispatchEvent(int event) {
        dispatchEvent(event, null);
    }

    /**
     * Finishes the top non-main activity, if any, before posting, so the event reaches a
     * MainActivity that is about to come back to the front.
     */
    private void dispatchEvent(int event, Object data) {
        if (StringUtils2.isNull(event)) return;
        try {
            if (!StringUtils2.isEmpty(activityMap) && !isMainActivity(activityMap.get(topActivityKey))) {
                Activity ac = activityMap.get(topActivityKey);
                // Set even when the stored activity is null, so the chain of finishes in
                // onActivityResumed still starts.
                pendingFinish = true;
                if (!StringUtils2.isNull(ac)) {
                    ac.finish();
                    // Dropping the entry stops a second dispatch from finishing the same activity
                    // again.
                    activityMap.remove(topActivityKey);
                }
            } else {
                pendingFinish = false;
            }

            if (data == null) {
                EventManager.getInstance().post(event);
            } else {
                EventManager.getInstance().post(event, data);
            }
        } catch (Exception e) {
            Logger.d(e);
        }
    }

    private boolean isMainActivity(Activity activity) {
        if (StringUtils2.isNull(activity)) return false;
        return (activity instanceof MainActivity);
    }

    public void watchActivities(Context context) {
        if (StringUtils2.isNull(context)) return;
        ((Application) context.getApplicationContext()).registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {

            }

            @Override
            public void onActivityResumed(Activity activity) {
                if (StringUtils2.isNull(activity)) return;
                // Recorded before the pending check, and then removed again if this activity is
                // finished straight away.
                activityMap.put(topActivityKey, activity);
                // Example: the stack is Main, A, B and B is on top; dispatch finishes B, A resumes
                // and is finished here, then Main resumes and the flag is cleared.
                if (pendingFinish && !isMainActivity(activity)) {
                    activity.finish();
                    activityMap.remove(topActivityKey);
                } else {
                    pendingFinish = false;
                }
            }

            @Override
            public void onActivityPaused(Activity activity) {

            }

            @Override
            public void onActivityStopped(Activity activity) {

            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                // Destroying MainActivity drops the stored reference, so no activity is held once
                // the main screen is gone.
                if (isMainActivity(activity)) {
                    if (!StringUtils2.isEmpty(activityMap)) {
                        activityMap.clear();
                    }
                }
            }
        });
    }


    /**
     * MainPresenter handles code 15 by passing this payload to MainActivity.handleHiddenTabBar.
     */
    public void sendHiddenTabBar(boolean hidden, long delay) {
        dispatchEvent(15, new HiddenHomeTabBarEntity(hidden, delay));
    }

    /**
     * MainPresenter maps codes 30 to 33 to selectTab with 1001 to 1004, so these four methods pick
     * the clean, video, task and mine tabs.
     */
    public void showCleanTab() {
        dispatchEvent(30);
    }

    public void showVideoTab() {
        dispatchEvent(31);
    }

    public void showTaskTab() {
        dispatchEvent(32);
    }

    public void showMineTab() {
        dispatchEvent(33);
    }

}

/*
 * Tracks whether any of the app's activities is started, using lifecycle callbacks registered once
 * on the Application. onActivityStarted and onActivityStopped keep a counter, but a stop caused by
 * a configuration change sets a flag instead, and the next start clears that flag without
 * incrementing, so a rotation leaves the count unchanged. On resume and on a real stop,
 * updateForegroundState compares the current state with the last one it saw. On a change it calls
 * the weakly held listeners and posts an event with code 4 through EventManager. All state is
 * static and shared by every callback.
 */
package com.renrefen.baselib.base.activity_fragment;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.util.Log;

import com.renrefen.baselib.manager.EventManager;
import com.renrefen.baselib.manager.bean.NotifyMsgEntity;

import java.lang.ref.WeakReference;
import java.util.LinkedList;
import java.util.List;

/**
 * 判断应用是否在前后台
 */
public class ForegroundMonitor implements Application.ActivityLifecycleCallbacks {

    /**
     * Set once by register; being non-null afterwards is what stops register from adding the
     * callbacks a second time.
     */
    private static ForegroundMonitor instance;

    /**
     * 已启动的 Activity 数量
     */
    private static int startedCount = 0;
    /**
     * Last state seen by updateForegroundState. Both flags start false, so the first resume after
     * launch fires a foreground notification.
     */
    private static boolean wasForeground = false;
    private static boolean wasBackground = false;
    /**
     * Set by a stop during a configuration change and consumed by the very next onActivityStarted.
     */
    private static boolean isChangingConfig = false;

    /**
     * Held weakly so a finished activity can still be garbage-collected; it follows the most
     * recently resumed activity.
     */
    private static WeakReference<Activity> topActivity;

    /**
     * Guarded by the class lock through the synchronized static methods. Entries are never
     * removed; slots whose listener was collected are reused by addListener.
     */
    private static final List<ListenerRef> listeners = new LinkedList<>();

    /**
     * Call with the Application before any activity starts, or the counter misses earlier starts.
     * Repeat calls do nothing.
     */
    public static void register(Application application) {
        if (instance == null) {
            synchronized (ForegroundMonitor.class) {
                if (instance == null) {
                    instance = new ForegroundMonitor();
                    application.registerActivityLifecycleCallbacks(instance);
                }
            }
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
        // Rotation example: the old instance stops with a configuration change and the count stays
        // 1; the new instance starts and only clears the flag, so the count stays 1 and no
        // background event fires.
        if (isChangingConfig) {
            isChangingConfig = false;
        } else {
            startedCount++;
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        // The foreground transition is detected on resume rather than on start, so listeners
        // receive the resumed activity. Start has already raised the count, so it is above 0 here.
        updateForegroundState(activity);
        // The reference is replaced only when it is empty, has been cleared, or points to a
        // different activity.
        if (topActivity == null || topActivity.get() == null || !topActivity.get().equals(activity)) {
            topActivity = new WeakReference<>(activity);
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        Log.d("zb", "onActivityPaused: ");
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // Returning early skips both the decrement and the state check, so a configuration restart
        // is never reported as going to the background.
        if (activity.isChangingConfigurations()) {
            isChangingConfig = true;
            return;
        }
        // Example: A opens B. B starts (count 2) and A stops (count 1), so nothing changes; only
        // the stop that brings the count to 0 fires a background notification.
        startedCount--;
        updateForegroundState(activity);
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        Log.d("zb", "onActivityDestroyed: ");
    }


    /**
     * True while at least one activity is started, not counting configuration-change restarts.
     */
    public static boolean isForeground() {
        return startedCount > 0;
    }


    /**
     * Fires only on a change between states. After the first call the two flags are always
     * opposites, so each transition produces exactly one notification.
     */
    private static void updateForegroundState(Activity activity) {
        // 判断应用是否在前台、后台
        boolean isForeground = isForeground();
        boolean isBackground = !isForeground;
        // 进入前台、后台状态
        if (!wasForeground && isForeground) {
            notifyForeground(activity);
        }
        if (!wasBackground && isBackground) {
            notifyBackground(activity);
        }
        wasForeground = isForeground;
        wasBackground = isBackground;
    }

    /**
     * Synchronized on the class so iteration cannot overlap addListener changing the list.
     * Listeners that have been collected are skipped.
     */
    private static synchronized void notifyForeground(Activity activity) {
        for (ListenerRef ref : listeners) {
            ForegroundListener listener = ref.getListener();
            if (listener != null) {
                listener.onForeground(activity);
            }
        }
        // Both directions post code 4; the boolean data tells them apart (true for foreground,
        // false for background).
        NotifyMsgEntity entity = new NotifyMsgEntity();
        entity.setCode(4);
        entity.setData(true);
        EventManager.getInstance().post(entity);
    }

    private static synchronized void notifyBackground(Activity activity) {
        for (ListenerRef ref : listeners) {
            ForegroundListener listener = ref.getListener();
            if (listener != null) {
                listener.onBackground(activity);
            }
        }
        NotifyMsgEntity entity = new NotifyMsgEntity();
        entity.setCode(4);
        entity.setData(false);
        EventManager.getInstance().post(entity);
    }

    /**
     * 添加前后台执行监听器
     *
     * @param listener
     */
    public static synchronized void addListener(ForegroundListener listener) {
        // A null listener is ignored.
        if (listener == null) {
            return;
        }
        // Reuses the first slot whose weak reference has been cleared, otherwise appends. Adding
        // the same listener twice creates two entries, so it is called twice.
        int referenceCount = listeners.size();
        for (int i = 0; i < referenceCount; i++) {
            ListenerRef ref = listeners.get(i);
            if (!ref.isAlive()) {
                ref.setListener(listener);
                return;
            }
        }
        listeners.add(new ListenerRef(listener));
    }

    /**
     * Receives the activity whose resume or stop triggered the transition.
     */
    public interface ForegroundListener {
        void onForeground(Activity activity);

        void onBackground(Activity activity);
    }

    /**
     * Holds the listener weakly, so registering does not keep it alive. The caller must keep its
     * own strong reference, or callbacks stop without any error.
     */
    static class ListenerRef {

        WeakReference<ForegroundListener> listenerRef;

        ListenerRef(ForegroundListener listener) {
            this.listenerRef = new WeakReference<>(listener);
        }

        boolean isAlive() {
            return listenerRef != null && listenerRef.get() != null;
        }

        void setListener(ForegroundListener listener) {
            this.listenerRef = new WeakReference<>(listener);
        }

        ForegroundListener getListener() {
            return listenerRef == null ? null : listenerRef.get();
        }
    }

}

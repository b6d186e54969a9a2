/*
 * Shares one calendar configuration list among registered callbacks, fetching it from the user API
 * and reusing it until a failure clears the state. addListener stores each callback under a key
 * built from its class name and hash code, then either replays the cached list, waits for a
 * request already in flight, or starts the first fetch. A successful fetch caches the list, marks
 * it loaded and notifies every stored listener; a failed or null fetch clears both flags and tells
 * every listener it is empty, so the next addListener fetches again.
 */
package com.renrefen.clean.setting.presenter;

import android.content.Context;

import com.renrefen.baselib.AppContext;
import com.renrefen.baselib.util.ObjectUtils;
import com.renrefen.clean.common.bean.CalendarConfig;
import com.renrefen.clean.common.network.ResultCallback;
import com.renrefen.clean.common.serverbean.ServerCalendarConfig;
import com.renrefen.clean.setting.remote.UserApi;

import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

public class CalendarConfigCache {
    private static CalendarConfigCache instance;

    /**
     * Keyed by keyOf, so registering the same callback object twice replaces its entry instead of
     * adding a second one.
     */
    private ConcurrentHashMap<String, com.renrefen.clean.setting.callback.CalendarCallback> listeners = new ConcurrentHashMap<>();
    private ArrayList<CalendarConfig> cachedCalendarConfigs = new ArrayList<>();

    /**
     * calendarLoaded becomes true only after a non-null list arrives; loadRequested marks a fetch
     * as started so later registrations wait instead of fetching again.
     */
    private final AtomicBoolean calendarLoaded = new AtomicBoolean(false);
    private final AtomicBoolean loadRequested = new AtomicBoolean(false);

    private CalendarConfigCache() {
    }

    public static CalendarConfigCache getInstance() {
        if (instance == null) {
            synchronized (CalendarConfigCache.class) {
                if (instance == null) {
                    instance = new CalendarConfigCache();
                }
            }
        }
        return instance;
    }

    public void addListener(com.renrefen.clean.setting.callback.CalendarCallback callback) {
        if (ObjectUtils.isNull(callback)) {
            return;
        }
        Context context = AppContext.getContext();
        if (ObjectUtils.isNull(context)) {
            // Without an application context no fetch can run, so the callback is told the data is
            // empty and is not registered.
            resetListener(callback);
            return;
        }
        if (listeners == null) {
            listeners = new ConcurrentHashMap<>();
        }
        String key = keyOf(callback);
        if (ObjectUtils.isEmpty(key)) {
            resetListener(callback);
            return;
        }
        listeners.put(key, callback);
        // Once loaded, every stored listener is notified again with the cached list, not only the
        // one just added.
        if (calendarLoaded.get()) {
            notifyAllListeners(cachedCalendarConfigs);
            return;
        }
        if (loadRequested.get()) {
            return;
        }
        // 首次加载日历配置
        loadCalendarConfig(context, new CalendarCallback<ArrayList<CalendarConfig>>() {
            @Override
            public void onSuccess(ArrayList<CalendarConfig> entity) {
                // A null list is handled like a failure: both flags are cleared so the next
                // registration fetches again.
                if (ObjectUtils.isNull(entity)) {
                    onEmpty();
                    return;
                }
                calendarLoaded.set(true);
                cachedCalendarConfigs = entity;
                notifyAllListeners(cachedCalendarConfigs);
            }

            @Override
            public void onEmpty() {
                resetLoadState();
                resetAllListeners();
            }
        });
        // Set once the request is issued, so registrations made before the response arrives return
        // at the check above.
        loadRequested.set(true);
    }

    /**
     * Clears both flags so the next addListener call fetches again; the cached list is kept but is
     * not replayed until a new fetch succeeds.
     */
    public void resetLoadState() {
        if (!ObjectUtils.isNull(calendarLoaded)) {
            calendarLoaded.set(false);
        }
        if (!ObjectUtils.isNull(loadRequested)) {
            loadRequested.set(false);
        }
    }

    private void loadCalendarConfig(final Context context, final CalendarCallback<ArrayList<CalendarConfig>> callback) {
        if (ObjectUtils.isNull(context)) {
            notifyLoadEmpty(callback);
            return;
        }
        // Any server error becomes onEmpty; the mapped list from the API is passed on as it comes,
        // and a null list is turned into onEmpty by the caller's onSuccess.
        UserApi.getInstance().getCalendarConfig(new ResultCallback<ServerCalendarConfig, ArrayList<CalendarConfig>>() {
            @Override
            public void handleResult(ArrayList<CalendarConfig> calendarConfigs, ServerCalendarConfig serverCalendarConfig) {
                notifyLoadSuccess(callback, calendarConfigs);
            }

            @Override
            public void onFailure(String data, String msg) {
                notifyLoadEmpty(callback);
            }
        });
    }

    private void notifyListener(com.renrefen.clean.setting.callback.CalendarCallback listener, ArrayList<CalendarConfig> t) {
        if (ObjectUtils.isNull(listener)) {
            return;
        }
        listener.onLoaded(t);
    }

    private void notifyAllListeners(ArrayList<CalendarConfig> entity) {
        if (ObjectUtils.isNull(listeners)) {
            return;
        }
        for (Map.Entry<String, com.renrefen.clean.setting.callback.CalendarCallback> entry : listeners.entrySet()) {
            if (ObjectUtils.isNull(entry)) {
                continue;
            }
            notifyListener(entry.getValue(), entity);
        }
    }

    private static void notifyLoadEmpty(CalendarCallback callback) {
        if (ObjectUtils.isNull(callback)) {
            return;
        }
        callback.onEmpty();
    }

    private static <T> void notifyLoadSuccess(CalendarCallback<T> callback, T entity) {
        if (ObjectUtils.isNull(callback)) {
            return;
        }
        callback.onSuccess(entity);
    }

    private void resetAllListeners() {
        if (ObjectUtils.isNull(listeners)) {
            return;
        }
        for (Map.Entry<String, com.renrefen.clean.setting.callback.CalendarCallback> entry : listeners.entrySet()) {
            if (ObjectUtils.isNull(entry)) {
                continue;
            }
            resetListener(entry.getValue());
        }
    }

    private void resetListener(com.renrefen.clean.setting.callback.CalendarCallback listener) {
        if (ObjectUtils.isNull(listener)) {
            return;
        }
        listener.onEmpty();
    }

    /**
     * Removing only drops the callback from future notifications; it does not change the load
     * flags or the cached list.
     */
    public void removeListener(com.renrefen.clean.setting.callback.CalendarCallback listener) {
        if (ObjectUtils.isNull(listeners) || ObjectUtils.isNull(listener)) {
            return;
        }
        String key = keyOf(listener);
        if (ObjectUtils.isEmpty(key)) {
            return;
        }
        listeners.remove(key);
    }

    /**
     * For a listener of class a.B with hashCode 42 the key is a.B_42; a null listener yields an
     * empty key, which addListener and removeListener both reject.
     */
    private static <T> String keyOf(T listener) {
        if (ObjectUtils.isNull(listener)) {
            return "";
        }
        return listener.getClass().getName() + '_' + listener.hashCode();
    }

    public interface CalendarCallback<T> {
        void onSuccess(T t);

        void onEmpty();
    }

}

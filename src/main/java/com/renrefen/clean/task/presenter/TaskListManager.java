/*
 * Caches the task list from TaskRepository and serves it to registered listeners, so they share
 * one request. addListener registers the listener, then delivers cached data, waits on a pending
 * request, or starts one. Success replaces the cached list and notifies every listener; failure
 * notifies every listener and clears the flags. Registration lasts until removeListener, so
 * callers such as RedBagTaskManager unregister inside their callbacks.
 */
package com.renrefen.clean.task.presenter;

import com.renrefen.baselib.util.ObjectUtils;
import com.renrefen.business.app.callback.AchievementCallback;
import com.renrefen.clean.common.bean.Task;
import com.renrefen.clean.task.api.TaskRepository;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 任务列表的单例管理类
 */
public class TaskListManager {
    /**
     * Internal one-shot result callback for fetchTasks, kept separate from the listeners that
     * receive the cached list.
     */
    public interface TaskDataCallback<T> {
        void onError();

        void onSuccess(T data);
    }

    /**
     * Callers receive the shared cached list in onSuccess, not a copy.
     */
    public interface TaskListListener {
        void onError();

        void onSuccess(ArrayList<Task> data);
    }

    /**
     * 任务 监听器列表
     */
    private ConcurrentHashMap<String, TaskListListener> listeners = new ConcurrentHashMap<>();

    /**
     * 任务列表
     */
    private ArrayList<Task> tasks = new ArrayList<>();


    /***
     * 是否已加载数据
     */
    private final AtomicBoolean loaded = new AtomicBoolean(false);

    /**
     * 是否正在加载数据
     */
    private final AtomicBoolean loading = new AtomicBoolean(false);

    private static TaskListManager instance;

    private TaskListManager() {
    }

    public static TaskListManager getInstance() {
        if (instance == null) {
            synchronized (TaskListManager.class) {
                if (instance == null) {
                    instance = new TaskListManager();
                }
            }
        }
        return instance;
    }

    /**
     * The key is the class name, an underscore and the hash code; for example, an anonymous
     * listener with hash 42 maps to its class name followed by "_42". Re-adding the same object
     * overwrites its entry.
     */
    private static <T> String keyOf(T obj) {
        if (ObjectUtils.isNull(obj))
            return "";
        return obj.getClass().getName() + "_" + obj.hashCode();
    }

    private static void notifyFailure(TaskDataCallback callback) {
        if (ObjectUtils.isNull(callback))
            return;
        callback.onError();
    }

    private static <T> void notifyResult(TaskDataCallback<T> callback, T result) {
        if (ObjectUtils.isNull(callback))
            return;
        callback.onSuccess(result);
    }

    /**
     * 获取任务的数据
     */
    private void fetchTasks(TaskDataCallback<ArrayList<Task>> callback) {
        // The repository's error code and message are dropped; failure reaches listeners only as
        // onError.
        TaskRepository.getInstance().getTaskList(new AchievementCallback<ArrayList<Task>>() {
            @Override
            public void onSuccess(ArrayList<Task> data) {
                notifyResult(callback, data);
            }

            @Override
            public void onFailure(int code, String message) {
                notifyFailure(callback);
            }
        });
    }

    private void deliverFailure(TaskListListener listener) {
        if (ObjectUtils.isNull(listener))
            return;

        listener.onError();
    }

    /**
     * Called on each load and on each addListener after loading, so previously served listeners
     * that are still registered are notified again.
     */
    private void deliverToAll() {
        if (ObjectUtils.isNull(listeners))
            return;

        Iterator<Map.Entry<String, TaskListListener>> iterator = listeners.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, TaskListListener> next = iterator.next();
            if (ObjectUtils.isNull(next))
                continue;

            deliverTasks(next.getValue());
        }
    }

    private void failAll() {
        if (ObjectUtils.isNull(listeners))
            return;

        Iterator<Map.Entry<String, TaskListListener>> iterator = listeners.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, TaskListListener> next = iterator.next();
            if (ObjectUtils.isNull(next))
                continue;

            deliverFailure(next.getValue());
        }
    }

    private void deliverTasks(TaskListListener listener) {
        if (ObjectUtils.isNull(listener))
            return;

        listener.onSuccess(tasks);
    }

    public void removeListener(TaskListListener listener) {
        if (ObjectUtils.isNull(listeners) || ObjectUtils.isNull(listener))
            return;

        String key = keyOf(listener);
        if (ObjectUtils.isEmpty(key))
            return;

        listeners.remove(key);
    }

    /**
     * Only the flags are reset; the cached list and the registered listeners remain.
     */
    public void reset() {
        if (!ObjectUtils.isNull(loaded))
            loaded.set(false);

        if (!ObjectUtils.isNull(loading))
            loading.set(false);
    }

    public void addListener(TaskListListener listener) {
        if (ObjectUtils.isNull(listener))
            return;

        if (listeners == null)
            listeners = new ConcurrentHashMap<>();

        String key = keyOf(listener);
        if (ObjectUtils.isEmpty(key)) {
            deliverFailure(listener);
            return;
        }

        // The put happens before the state checks so this listener is part of the next
        // deliverToAll.
        listeners.put(key, listener);

        // Cached data exists, so delivery happens synchronously within this call.
        if (loaded.get()) {
            //已加载数据，通知所有监听器
            deliverToAll();
            return;
        }

        // Another caller's request is in flight and will deliver to this listener when it
        // finishes.
        if (loading.get())
            //正在加载数据
            return;

        //没有数据，开始拉取数据
        this.fetchTasks(new TaskDataCallback<ArrayList<Task>>() {
            @Override
            public void onError() {
                // Flags are cleared before notifying, so a listener that re-registers from onError
                // starts a new request.
                reset();
                //加载失败
                failAll();
            }

            @Override
            public void onSuccess(ArrayList<Task> data) {
                //加载成功
                loaded.set(true);

                if (tasks == null)
                    tasks = new ArrayList<>();

                // Clearing and refilling the existing list keeps the references handed to earlier
                // listeners in step with the latest data.
                tasks.clear();

                if (!ObjectUtils.isNull(data))
                    tasks.addAll(data);

                deliverToAll();
            }
        });
        //开启加载状态
        loading.set(true);
    }
}

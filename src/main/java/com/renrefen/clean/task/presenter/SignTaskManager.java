/*
 * Caches the sign-task list and sign mission from TaskRepository and hands them to registered
 * listeners. addListener stores the listener, then delivers cached data, waits for a request in
 * flight, or starts one. When that request completes, it either fills the shared list and delivers
 * to every registered listener, or reports failure to all of them and resets the flags. Listeners
 * stay registered until they remove themselves, so each later delivery reaches them again. reset
 * clears only the loaded and loading flags, which makes the next addListener refetch.
 */
package com.renrefen.clean.task.presenter;

import com.renrefen.baselib.util.ObjectUtils;
import com.renrefen.clean.common.bean.SignTask;
import com.renrefen.clean.common.network.ResultCallback;
import com.renrefen.clean.common.serverbean.ServerSignMission;
import com.renrefen.clean.task.api.TaskRepository;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 签到任务的单例管理类
 */
public class SignTaskManager {

    public interface SignDataCallback<T> {
        void onError();

        void onSuccess(T data);
    }

    public interface SignTaskListener {
        void onError();

        void onSuccess(ArrayList<SignTask> tasks, ServerSignMission mission);
    }

    /**
     * 签到任务 监听器列表
     */
    private ConcurrentHashMap<String, SignTaskListener> listeners = new ConcurrentHashMap<>();

    /**
     * 签到任务列表
     */
    private ArrayList<SignTask> signTasks = new ArrayList<>();
    /**
     * Set by each successful fetch before the list is filled, and delivered alongside the task
     * list.
     */
    private ServerSignMission signMission;


    /***
     * 是否已加载数据
     */
    private final AtomicBoolean loaded = new AtomicBoolean(false);

    /**
     * 是否正在加载数据
     */
    private final AtomicBoolean loading = new AtomicBoolean(false);

    private static SignTaskManager instance;

    private SignTaskManager() {
    }

    public static SignTaskManager getInstance() {
        if (instance == null) {
            synchronized (SignTaskManager.class) {
                if (instance == null) {
                    instance = new SignTaskManager();
                }
            }
        }
        return instance;
    }

    /**
     * Listeners are keyed by class name plus hash code, so adding the same object twice keeps one
     * entry; null gives an empty key, which addListener rejects.
     */
    private static <T> String keyOf(T obj) {
        if (ObjectUtils.isNull(obj))
            return "";
        return obj.getClass().getName() + "_" + obj.hashCode();
    }

    private static void notifyFailure(SignDataCallback callback) {
        if (ObjectUtils.isNull(callback))
            return;
        callback.onError();
    }

    private static <T> void notifyResult(SignDataCallback<T> callback, T result) {
        if (ObjectUtils.isNull(callback))
            return;
        callback.onSuccess(result);
    }

    /**
     * 获取签到任务的数据
     */
    private void fetchSignTasks(SignDataCallback<ArrayList<SignTask>> callback) {

        //此处直接使用的TaskRepository
        TaskRepository.getInstance().getSignTasks(new ResultCallback<ServerSignMission, ArrayList<SignTask>>() {
            @Override
            public void onFailure(String s, String msg) {
                notifyFailure(callback);
            }

            @Override
            public void handleResult(ArrayList<SignTask> data, ServerSignMission signMission) {
                // The mission is stored here rather than passed on, since SignDataCallback carries
                // only the list; deliverSignTasks later reads it from this field.
                SignTaskManager.this.signMission = signMission;
                notifyResult(callback, data);
            }
        });
    }

    private void deliverFailure(SignTaskListener listener) {
        if (ObjectUtils.isNull(listener))
            return;

        listener.onError();
    }

    /**
     * Delivers the same cached list to every registered listener, including ones already served,
     * so a listener that does not remove itself gets repeat calls.
     */
    private void deliverToAll() {
        if (ObjectUtils.isNull(listeners))
            return;

        Iterator<Map.Entry<String, SignTaskListener>> iterator = listeners.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, SignTaskListener> next = iterator.next();
            if (ObjectUtils.isNull(next))
                continue;

            deliverSignTasks(next.getValue());
        }
    }

    private void failAll() {
        if (ObjectUtils.isNull(listeners))
            return;

        Iterator<Map.Entry<String, SignTaskListener>> iterator = listeners.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, SignTaskListener> next = iterator.next();
            if (ObjectUtils.isNull(next))
                continue;

            deliverFailure(next.getValue());
        }
    }

    private void deliverSignTasks(SignTaskListener listener) {
        if (ObjectUtils.isNull(listener))
            return;

        listener.onSuccess(signTasks, signMission);
    }

    public void removeListener(SignTaskListener listener) {
        if (ObjectUtils.isNull(listeners) || ObjectUtils.isNull(listener))
            return;

        String key = keyOf(listener);
        if (ObjectUtils.isEmpty(key))
            return;

        listeners.remove(key);
    }

    /**
     * Leaves the cached list, mission and listeners untouched; only the next addListener sees the
     * data as missing.
     */
    public void reset() {
        if (!ObjectUtils.isNull(loaded))
            loaded.set(false);

        if (!ObjectUtils.isNull(loading))
            loading.set(false);
    }

    public void addListener(SignTaskListener listener) {
        if (ObjectUtils.isNull(listener))
            return;

        if (listeners == null)
            listeners = new ConcurrentHashMap<>();

        String key = keyOf(listener);
        if (ObjectUtils.isEmpty(key)) {
            deliverFailure(listener);
            return;
        }

        // Registered before the state checks so the listener is included in whichever delivery
        // follows.
        listeners.put(key, listener);

        // With cached data, the new listener is answered synchronously inside addListener, and
        // every other registered listener is called again too.
        if (loaded.get()) {
            //已加载数据，通知所有监听器
            deliverToAll();
            return;
        }

        // A request is already pending; its completion will reach this listener through
        // deliverToAll.
        if (loading.get())
            //正在加载数据
            return;

        //没有数据，开始拉取数据
        this.fetchSignTasks(new SignDataCallback<ArrayList<SignTask>>() {
            @Override
            public void onError() {
                // Clearing both flags lets the next addListener start a fresh request after
                // failure.
                reset();
                //加载失败
                failAll();
            }

            @Override
            public void onSuccess(ArrayList<SignTask> data) {
                //加载成功
                loaded.set(true);

                if (signTasks == null)
                    signTasks = new ArrayList<>();

                // The list object is reused, so listeners holding it from earlier deliveries see
                // the new contents.
                signTasks.clear();

                if (!ObjectUtils.isNull(data))
                    signTasks.addAll(data);

                deliverToAll();
            }
        });
        //开启加载状态
        loading.set(true);
    }
}

/*
 * Keeps one process-wide map from string tags to OnActivityDetailsListener objects, so a caller
 * can register before opening a screen and that screen can later report create, resume, error or
 * finish back to it. A caller registers under a tag, which by default is the listener's simple
 * class name plus its hash code, and passes that tag to the opened screen. The screen then calls
 * the tagged notify methods with that tag. The notifyError and notifyFinish overloads without a
 * tag instead broadcast to every registered listener. Entries stay in the map until one of the
 * unRegister methods removes them.
 */
package com.renrefen.clean.common.activity_listener;

import android.app.Activity;

import com.gx.easttv.core.common.utils.StringUtils2;
import com.renrefen.clean.common.activity_listener.listener.OnActivityDetailsListener;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * description: activity详情的结果通知注册管理器
 */
public class ActivityDetailsListenerRegister {

    /**
     * Created by the first getInstance call and shared from then on.
     */
    private static ActivityDetailsListenerRegister instance = null;

    private ActivityDetailsListenerRegister() {
    }

    /**
     * The outer null check skips locking once the instance exists; the inner check under the class
     * lock stops two threads that race on the first call from each creating one.
     */
    public static ActivityDetailsListenerRegister getInstance() {
        if (instance == null) {
            synchronized (ActivityDetailsListenerRegister.class) {
                if (instance == null) {
                    instance = new ActivityDetailsListenerRegister();
                }
            }
        }
        return instance;
    }

    /**
     * 获取Activity监听对象的tag，规则：{ClassName_HashCode}
     *
     * @param l Activity监听对象
     * @return tag
     */
    public static String getTag(OnActivityDetailsListener l) {
        // If StringUtils2 treats the listener as empty, this returns "" rather than a tag.
        if (StringUtils2.isEmpty(l)) return "";
        StringBuilder tagBuilder = new StringBuilder();
        // For an anonymous class getSimpleName is empty, so such a listener with hash code
        // 12345678 gets the tag "_12345678"; two instances of one class differ only by the hash
        // part.
        tagBuilder.append(l.getClass().getSimpleName()).append("_").append(l.hashCode());
        return tagBuilder.toString();
    }

    /**
     * Tag to listener; a second put with the same tag replaces the first listener. Being a
     * ConcurrentHashMap, it lets a listener unregister itself during a broadcast without a
     * ConcurrentModificationException, because its iterators are weakly consistent.
     */
    private ConcurrentHashMap<String, OnActivityDetailsListener> onActivityDetailsListenerMap = new ConcurrentHashMap<>();

    public void notifyCreate(Activity activity, String tag) {
        // An empty map, an empty tag or a tag with no listener each end the call silently, so a
        // screen opened with an unknown tag notifies nobody.
        if (StringUtils2.isEmpty(onActivityDetailsListenerMap)) return;
        if (StringUtils2.isEmpty(tag)) return;
        OnActivityDetailsListener onActivityDetailsListener = onActivityDetailsListenerMap.get(tag);
        if (StringUtils2.isEmpty(onActivityDetailsListener)) return;
        // onCreate does nothing unless the listener overrides it.
        onActivityDetailsListener.onCreate(activity);
    }

    public void notifyError(Activity activity) {
        if (StringUtils2.isEmpty(onActivityDetailsListenerMap)) return;
        // Broadcast: every listener is told of the error, whatever tag it was registered under.
        for (Map.Entry<String, OnActivityDetailsListener> entry : onActivityDetailsListenerMap.entrySet()) {
            OnActivityDetailsListener onActivityDetailsListener = entry.getValue();
            if (StringUtils2.isEmpty(onActivityDetailsListener)) continue;
            onActivityDetailsListener.onError(activity);
        }
    }

    public void notifyError(Activity activity, String tag) {
        if (StringUtils2.isEmpty(onActivityDetailsListenerMap)) return;
        if (StringUtils2.isEmpty(tag)) return;
        OnActivityDetailsListener onActivityDetailsListener = onActivityDetailsListenerMap.get(tag);
        if (StringUtils2.isEmpty(onActivityDetailsListener)) return;
        onActivityDetailsListener.onError(activity);
    }

    public void notifyFinish(Activity activity, String message, String data) {
        if (StringUtils2.isEmpty(onActivityDetailsListenerMap)) return;
        // Broadcast: every registered listener receives the same message and data.
        for (Map.Entry<String, OnActivityDetailsListener> entry : onActivityDetailsListenerMap.entrySet()) {
            OnActivityDetailsListener onActivityDetailsListener = entry.getValue();
            if (StringUtils2.isEmpty(onActivityDetailsListener)) continue;
            onActivityDetailsListener.onFinish(activity, message, data);
        }
    }

    /**
     * Targeted form: only the listener stored under tag receives onFinish.
     */
    public void notifyFinish(Activity activity, String tag, String message, String data) {
        if (StringUtils2.isEmpty(onActivityDetailsListenerMap)) return;
        if (StringUtils2.isEmpty(tag)) return;
        OnActivityDetailsListener onActivityDetailsListener = onActivityDetailsListenerMap.get(tag);
        if (StringUtils2.isEmpty(onActivityDetailsListener)) return;
        onActivityDetailsListener.onFinish(activity, message, data);
    }

    public void notifyResume(Activity activity, String tag) {
        if (StringUtils2.isEmpty(onActivityDetailsListenerMap)) return;
        if (StringUtils2.isEmpty(tag)) return;
        OnActivityDetailsListener onActivityDetailsListener = onActivityDetailsListenerMap.get(tag);
        if (StringUtils2.isEmpty(onActivityDetailsListener)) return;
        // onResume does nothing unless the listener overrides it.
        onActivityDetailsListener.onResume(activity);
    }

    /**
     * 注册Activity详情监听对象
     *
     * @param l
     */
    public void registerActivityDetailsListener(OnActivityDetailsListener l) {
        if (StringUtils2.isEmpty(l)) return;
        // The tag comes from getTag, so the opened screen must be given getTag(l) to reach this
        // listener.
        registerActivityDetailsListener(getTag(l), l);
    }

    public void registerActivityDetailsListener(String tag, OnActivityDetailsListener l) {
        if (StringUtils2.isEmpty(l)) return;
        if (StringUtils2.isEmpty(tag)) return;
        if (onActivityDetailsListenerMap == null) {
            onActivityDetailsListenerMap = new ConcurrentHashMap<>();
        }
        // put overwrites any listener already stored under this tag.
        onActivityDetailsListenerMap.put(tag, l);
    }

    /**
     * 解除注册Activity监听对象
     *
     * @param l
     */
    public void unRegisterActivityDetailsListener(OnActivityDetailsListener l) {
        if (StringUtils2.isEmpty(onActivityDetailsListenerMap)) return;
        if (StringUtils2.isEmpty(l)) return;
        // This finds the entry only if getTag(l) still yields the registration tag, that is, while
        // l's hash code has not changed.
        unRegisterActivityDetailsListener(getTag(l));
    }

    /**
     * 根据tag解除注册的Activity详情的结果通知监听对象
     *
     * @param tag
     */
    public void unRegisterActivityDetailsListener(String tag) {
        if (StringUtils2.isEmpty(onActivityDetailsListenerMap)) return;
        if (StringUtils2.isEmpty(tag)) return;
        onActivityDetailsListenerMap.remove(tag);
    }

    public void unRegisterActivityDetailsListenerAll() {
        if (StringUtils2.isEmpty(onActivityDetailsListenerMap)) return;
        // Removes every listener, including ones still waiting for a result.
        onActivityDetailsListenerMap.clear();
    }

}

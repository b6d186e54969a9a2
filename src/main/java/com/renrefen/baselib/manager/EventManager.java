package com.renrefen.baselib.manager;

import android.os.Handler;
import android.os.Looper;

import com.renrefen.baselib.manager.bean.NotifyMsgEntity;

import java.util.Observable;

/**
 * 应用内的事件总线：观察者通过 addObserver 注册，在 update 中收到 {@link NotifyMsgEntity}。
 * 观察者大多操作界面，所以消息总在主线程送达；从其它线程发出的消息转到主线程再送。
 */
public class EventManager extends Observable {

    private static volatile EventManager instance;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private EventManager() {
    }

    public static EventManager getInstance() {
        if (instance == null) {
            synchronized (EventManager.class) {
                if (instance == null) {
                    instance = new EventManager();
                }
            }
        }
        return instance;
    }

    public void post(final NotifyMsgEntity entity) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            setChanged();
            notifyObservers(entity);
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                post(entity);
            }
        });
    }

    public void post(int code) {
        post(new NotifyMsgEntity(code));
    }

    public void post(int code, Object data) {
        post(new NotifyMsgEntity(code, data));
    }

    public void postEvent(int code) {
        post(code);
    }

    public void notifyEvent(int code) {
        post(code);
    }

    public void notifyEvent(int code, Object data) {
        post(code, data);
    }

    public void notifyMsg(NotifyMsgEntity entity) {
        post(entity);
    }

    public void dispatch(int code, Object data) {
        post(code, data);
    }

    public void sendMessage(int code, Object data) {
        post(code, data);
    }
}

package com.tellelix.eventbus;

import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * 事件总线: register 收集对象上带 {@link Subscribe} 的方法, post 把事件交给参数类型与之相符 (含父类和接口)
 * 的每个订阅方法, 按其 {@link ThreadMode} 在主线程或后台线程调用.
 */
public class EventBus {
    private static volatile EventBus defaultInstance;

    private final CopyOnWriteArrayList<Subscription> subscriptions = new CopyOnWriteArrayList<>();
    private final Map<Object, List<Subscription>> subscriptionsBySubscriber = new ConcurrentHashMap<>();
    private final ExecutorService executorService = Executors.newCachedThreadPool();
    private final Logger logger = Logger.getLogger("TelleLix.EventBus");
    private final BackgroundPoster backgroundPoster = new BackgroundPoster(this);
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static EventBus getDefault() {
        if (defaultInstance == null) {
            synchronized (EventBus.class) {
                if (defaultInstance == null) {
                    defaultInstance = new EventBus();
                }
            }
        }
        return defaultInstance;
    }

    /**
     * 同一对象重复注册时只保留一份订阅
     */
    public synchronized void register(Object subscriber) {
        if (subscriptionsBySubscriber.containsKey(subscriber)) {
            return;
        }
        List<Subscription> found = new ArrayList<>();
        for (Method method : subscriber.getClass().getMethods()) {
            Subscribe subscribe = method.getAnnotation(Subscribe.class);
            if (subscribe == null || Modifier.isStatic(method.getModifiers())) {
                continue;
            }
            if (method.getParameterTypes().length != 1) {
                throw new IllegalArgumentException("@Subscribe method must have exactly 1 parameter: " + method);
            }
            found.add(new Subscription(subscriber, method, subscribe.threadMode()));
        }
        subscriptionsBySubscriber.put(subscriber, found);
        subscriptions.addAll(found);
    }

    /**
     * 未注册的对象直接忽略
     */
    public synchronized void unregister(Object subscriber) {
        List<Subscription> list = subscriptionsBySubscriber.remove(subscriber);
        if (list == null) {
            return;
        }
        for (Subscription subscription : list) {
            subscription.active = false;
        }
        subscriptions.removeAll(list);
    }

    public void post(Object event) {
        boolean isMainThread = Looper.myLooper() == Looper.getMainLooper();
        for (final Subscription subscription : subscriptions) {
            if (!subscription.eventType.isInstance(event)) {
                continue;
            }
            switch (subscription.threadMode) {
                case MAIN:
                    if (isMainThread) {
                        invokeSubscriber(subscription, event);
                    } else {
                        final PendingPost pendingPost = PendingPost.obtainPendingPost(subscription, event);
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                invokeSubscriber(pendingPost);
                            }
                        });
                    }
                    break;
                case BACKGROUND:
                    if (isMainThread) {
                        backgroundPoster.enqueue(subscription, event);
                    } else {
                        invokeSubscriber(subscription, event);
                    }
                    break;
            }
        }
    }

    ExecutorService getExecutorService() {
        return executorService;
    }

    Logger getLogger() {
        return logger;
    }

    void invokeSubscriber(PendingPost pendingPost) {
        if (pendingPost.subscription.active) {
            invokeSubscriber(pendingPost.subscription, pendingPost.event);
        }
    }

    /**
     * 订阅方法抛出的异常只记日志, 不影响其他订阅者
     */
    private void invokeSubscriber(Subscription subscription, Object event) {
        try {
            subscription.method.invoke(subscription.subscriber, event);
        } catch (InvocationTargetException e) {
            logger.log(Level.SEVERE, "Could not dispatch event: " + event.getClass() + " to " + subscription.method, e.getCause());
        } catch (IllegalAccessException e) {
            throw new IllegalStateException("Unexpected exception", e);
        }
    }
}

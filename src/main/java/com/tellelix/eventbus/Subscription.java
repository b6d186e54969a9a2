package com.tellelix.eventbus;

import java.lang.reflect.Method;

/**
 * 一个订阅者对象上的一个订阅方法
 */
final class Subscription {
    final Object subscriber;
    final Method method;
    final ThreadMode threadMode;
    final Class<?> eventType;
    /**
     * unregister 时置为 false, 已排队但尚未执行的投递随之作废
     */
    volatile boolean active = true;

    Subscription(Object subscriber, Method method, ThreadMode threadMode) {
        this.subscriber = subscriber;
        this.method = method;
        this.threadMode = threadMode;
        this.eventType = method.getParameterTypes()[0];
    }
}

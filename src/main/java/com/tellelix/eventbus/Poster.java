package com.tellelix.eventbus;

/**
 * 把一次事件投递排入队列, 稍后在自己的线程上调用订阅方法
 */
interface Poster {
    void enqueue(Subscription subscription, Object event);
}

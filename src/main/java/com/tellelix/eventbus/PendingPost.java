package com.tellelix.eventbus;

/**
 * 队列中的一次待投递: 事件与它的订阅
 */
final class PendingPost {
    final Object event;
    final Subscription subscription;
    PendingPost next;

    private PendingPost(Subscription subscription, Object event) {
        this.subscription = subscription;
        this.event = event;
    }

    static PendingPost obtainPendingPost(Subscription subscription, Object event) {
        return new PendingPost(subscription, event);
    }
}

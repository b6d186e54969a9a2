package com.tellelix.eventbus;

/**
 * 订阅方法在哪个线程被调用
 */
public enum ThreadMode {
    /**
     * 在主线程调用; 在主线程 post 时直接调用, 否则转到主线程的 Handler
     */
    MAIN,
    /**
     * 在后台线程调用; 在主线程 post 时交给 BackgroundPoster 按顺序执行, 在其他线程 post 时直接调用
     */
    BACKGROUND
}

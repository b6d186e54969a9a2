package com.tellelix.tracker.processor;

/**
 * 事件处理器
 */
public interface IProcessor {
    void getAction(PEvent event);
}

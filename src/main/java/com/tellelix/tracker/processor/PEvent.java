package com.tellelix.tracker.processor;

/**
 * 经事件总线存储的事件的基类 (单条 ActionEvent 或批量 ActionEventList)
 */
public abstract class PEvent {
}

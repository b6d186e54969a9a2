package com.tellelix.tracker.processor;

/**
 * 视图树发生了变化
 */
public class ViewTreeStatusChangeEvent {
}

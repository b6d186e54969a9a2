package com.tellelix.tracker.processor;

/**
 * 应用退到后台, 此时上报所有未上报的事件
 */
public class AppBackgroundEvent {
}

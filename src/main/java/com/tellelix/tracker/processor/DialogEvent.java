package com.tellelix.tracker.processor;

/**
 * 弹出了模态框 (Dialog 或 PopupWindow), 需要重新计算展现
 */
public class DialogEvent {
}

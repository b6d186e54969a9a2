package com.fenvenex.shadow.base;

/**
 * Order in which the worker executor runs queued tasks; earlier constants run first.
 */
public enum Priority {
    NORMAL,
    LOW
}

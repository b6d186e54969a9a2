package com.fenvenex.shadow.base;

/**
 * A named background job run by the worker executor in order of its priority.
 */
public interface ShadowTask extends Runnable {
    String getName();

    Priority getPriority();
}

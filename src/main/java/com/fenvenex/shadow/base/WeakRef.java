package com.fenvenex.shadow.base;

import java.lang.ref.WeakReference;

/**
 * A weak reference to a listener; equal only to itself, so each registration is its own entry.
 */
public class WeakRef<T> extends WeakReference<T> {
    public WeakRef(T referent) {
        super(referent);
    }
}

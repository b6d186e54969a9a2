package com.ellefen.android.api.service;

/**
 * Counts one thing; a package event gives its state code.
 */
public interface Counter {
    int getCount();
}

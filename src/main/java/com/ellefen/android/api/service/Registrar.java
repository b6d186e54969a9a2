package com.ellefen.android.api.service;

/**
 * Takes listeners of the screen turning on and off.
 */
public interface Registrar {
    void register(Visibility visibility);
}

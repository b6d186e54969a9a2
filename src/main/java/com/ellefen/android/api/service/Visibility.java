package com.ellefen.android.api.service;

/**
 * Told when the screen turns on (show) or off (hide).
 */
public interface Visibility {
    void show();

    void hide();
}

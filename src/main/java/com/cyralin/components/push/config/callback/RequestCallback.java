package com.cyralin.components.push.config.callback;

import android.widget.RemoteViews;

/**
 * Completes a pushed message: useDefault shows the standard notification, otherwise remoteViews
 * is the notification's view.
 */
public interface RequestCallback<T> {
    void onComplete(T data, boolean useDefault, RemoteViews remoteViews);
}

package com.fenvenex.shadow.base;

import android.app.Activity;

public interface AppStateCallback {
    void onAppForeground(Activity activity);

    void onAppBackground(Activity activity);
}

package com.ellefen.android.system.monitor;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.ellefen.android.api.service.Registrar;
import com.ellefen.android.api.service.Visibility;
import com.fenvenex.shadow.base.WeakRef;

import java.util.HashSet;
import java.util.Set;

/**
 * Forwards screen on and off broadcasts to registered Visibility listeners.
 */
public class ScreenStateMonitor implements Registrar {

    private final Set<WeakRef<Visibility>> listeners = new HashSet<>();

    private final Application application;

    public ScreenStateMonitor(Application application) {
        this.application = application;
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_SCREEN_ON);
        // If registration throws, the monitor silently never dispatches.
        try {
            this.application.registerReceiver(new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    if (intent == null) {
                        return;
                    }
                    String action = intent.getAction();
                    if (Intent.ACTION_SCREEN_OFF.equals(action)) {
                        // Screen off maps to hide (2), screen on to show (1).
                        dispatch(2);
                    } else if (Intent.ACTION_SCREEN_ON.equals(action)) {
                        dispatch(1);
                    }
                }
            }, filter);
        } catch (Exception ignore) {
        }
    }

    private void dispatch(int type) {
        // Listeners are held weakly; collected ones are skipped but never removed from the set.
        for (WeakRef<Visibility> visibility : listeners) {
            Visibility visibility1 = visibility.get();
            if (visibility1 != null) {
                if (type == 1) {
                    visibility1.show();
                } else if (type == 2) {
                    visibility1.hide();
                }
            }
        }
    }

    @Override
    public void register(Visibility visibility) {
        if (visibility != null) {
            listeners.add(new WeakRef<Visibility>(visibility));
        }
    }
}

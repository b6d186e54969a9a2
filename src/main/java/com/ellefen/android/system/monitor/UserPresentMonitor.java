package com.ellefen.android.system.monitor;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.ellefen.android.api.service.Refreshable;
import com.ellefen.android.api.service.RewardCallbackSource;
import com.ellefen.android.log.ReportLogger;
import com.fenvenex.shadow.base.WeakRef;

import java.util.HashSet;
import java.util.Set;

/**
 * Refreshes registered listeners each time the user unlocks the device.
 */
public class UserPresentMonitor implements RewardCallbackSource {

    private final Set<WeakRef<Refreshable>> listeners = new HashSet<>();

    private final Application application;

    public UserPresentMonitor(Application application) {
        this.application = application;
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_USER_PRESENT);
        try {
            this.application.registerReceiver(new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    if (intent == null) {
                        return;
                    }
                    String action = intent.getAction();
                    if (Intent.ACTION_USER_PRESENT.equals(action)) {
                        // Reported once per unlock, before listeners run, even if none are
                        // registered.
                        ReportLogger.reportDefault();
                        dispatchUserPresent();
                    }
                }
            }, filter);
        } catch (Exception ignore) {
        }
    }

    private void dispatchUserPresent() {
        // Listeners are held weakly; a listener must be kept alive elsewhere to keep receiving
        // refreshes.
        for (WeakRef<Refreshable> refreshable : listeners) {
            Refreshable refreshable1 = refreshable.get();
            if (refreshable1 != null) {
                refreshable1.refresh();
            }
        }
    }

    @Override
    public void addRefreshable(Refreshable callback) {
        if (callback != null) {
            listeners.add(new WeakRef<Refreshable>(callback));
        }
    }
}

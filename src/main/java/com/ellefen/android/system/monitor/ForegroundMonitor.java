package com.ellefen.android.system.monitor;

import android.app.Activity;

import com.ellefen.android.api.service.Scheduler;
import com.ellefen.android.api.service.Worker;
import com.fenvenex.shadow.app.AppStateTracker;
import com.fenvenex.shadow.base.AppStateCallback;
import com.fenvenex.shadow.base.WeakRef;

import java.util.HashSet;
import java.util.Set;

/**
 * Runs registered workers when the app goes to background and cancels them when it returns to
 * foreground.
 */
public class ForegroundMonitor implements Scheduler {

    private boolean foreground = false;

    /**
     * Weak references let workers be collected without unregistering; cleared entries stay in the
     * set and are skipped.
     */
    private final Set<WeakRef<Worker>> listeners = new HashSet<>();

    private AppStateCallback lifecycleCallback = new AppStateCallback() {
        @Override
        public void onAppForeground(Activity activity) {
            foreground = true;
            notifyListeners(1);
        }

        @Override
        public void onAppBackground(Activity activity) {
            foreground = false;
            notifyListeners(2);
        }
    };

    public ForegroundMonitor() {
        AppStateTracker.addCallback(lifecycleCallback);
    }

    private void notifyListeners(int state) {
        for (WeakRef<Worker> workerRef : listeners) {
            Worker worker = workerRef.get();
            if (worker != null) {
                // State 2 means background and starts work; state 1 means foreground and cancels
                // it.
                if (state == 2) {
                    worker.run();
                } else if (state == 1) {
                    worker.cancel();
                }
            }
        }
    }

    @Override
    public void schedule(Worker worker) {
        if (worker != null) {
            listeners.add(new WeakRef<Worker>(worker));
        }
    }

    @Override
    public boolean isReady() {
        return foreground;
    }
}

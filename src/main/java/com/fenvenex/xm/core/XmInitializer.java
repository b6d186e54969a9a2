package com.fenvenex.xm.core;

import com.ellefen.android.api.service.Registrar;
import com.ellefen.android.api.service.Repository;
import com.ellefen.android.api.service.RewardCallbackSource;
import com.ellefen.android.api.service.Scheduler;
import com.ellefen.android.impl.ServiceLocator;

/**
 * Starts the system monitors once the ad context is ready: screen on and off, unlock, foreground
 * and background, and the package scan.
 */
public class XmInitializer {
    public static void init() {
        ServiceLocator.get(Registrar.class);
        ServiceLocator.get(RewardCallbackSource.class);
        ServiceLocator.get(Scheduler.class);
        ServiceLocator.get(Repository.class);
    }
}

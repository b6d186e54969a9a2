package com.ellefen.android.impl;

import android.app.Application;
import android.content.Context;

import com.ellefen.android.api.config.manager.ConfigManager;
import com.ellefen.android.api.dispatch.Callback;
import com.ellefen.android.api.service.PreferenceStore;
import com.ellefen.android.api.service.Registrar;
import com.ellefen.android.api.service.Repository;
import com.ellefen.android.api.service.RewardCallbackSource;
import com.ellefen.android.api.service.Scheduler;
import com.ellefen.android.config.manager.ConfigManagerImpl;
import com.ellefen.android.system.monitor.ForegroundMonitor;
import com.ellefen.android.system.monitor.PackageInspector;
import com.ellefen.android.system.monitor.ScreenStateMonitor;
import com.ellefen.android.system.monitor.SharedPrefsStore;
import com.ellefen.android.system.monitor.UserPresentMonitor;
import com.fenvenex.shadow.base.ShadowManager;

import java.util.HashMap;
import java.util.Map;

/**
 * The module's services by interface, each made on first use for the application of the current
 * ad context; a new application gets new ones.
 */
public class ServiceLocator {

    private static final Map<Class<?>, Object> services = new HashMap<>();

    private static Context boundContext;

    public static synchronized <T> T get(Class<T> type) {
        Context context = ShadowManager.getProvider().getContext();
        if (context != boundContext) {
            services.clear();
            boundContext = context;
        }
        Object service = services.get(type);
        if (service == null) {
            service = create(type, (Application) context);
            services.put(type, service);
        }
        return type.cast(service);
    }

    private static Object create(Class<?> type, Application application) {
        if (type == ConfigManager.class) {
            return new ConfigManagerImpl();
        }
        if (type == Callback.class) {
            return com.fenvenex.shadow.mediation.config.ConfigManager.getInstance();
        }
        if (type == PreferenceStore.class) {
            return new SharedPrefsStore();
        }
        if (type == Repository.class) {
            return new PackageInspector(application);
        }
        if (type == Registrar.class) {
            return new ScreenStateMonitor(application);
        }
        if (type == RewardCallbackSource.class) {
            return new UserPresentMonitor(application);
        }
        if (type == Scheduler.class) {
            return new ForegroundMonitor();
        }
        throw new IllegalArgumentException("no service for " + type.getName());
    }
}

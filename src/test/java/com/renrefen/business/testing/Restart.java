package com.renrefen.business.testing;

import android.app.Application;

import com.renrefen.baselib.AppContext;
import com.renrefen.business.app.account.manager.AccountManager;
import com.renrefen.business.clicks.QidManager;
import com.renrefen.business.common.prefs.PreferenceStore;

import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

/**
 * Plays a process restart: the business library's in-memory state is dropped, what was written to
 * the preference file stays.
 */
public final class Restart {
    private Restart() {
    }

    public static Application app() {
        Application app = RuntimeEnvironment.getApplication();
        AppContext.setContext(app);
        AppContext.setApplication(app);
        restart();
        return app;
    }

    public static void restart() {
        clear(PreferenceStore.class, "prefs");
        clear(AccountManager.class, "instance");
        clear(QidManager.class, "qid");
        clear(QidManager.class, "cleanQid");
    }

    private static void clear(Class<?> type, String name) {
        try {
            Field field = type.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}

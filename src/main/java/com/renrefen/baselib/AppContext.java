/*
 * Keeps the application object, a context and a debug flag in static fields so any code can reach
 * them; each setter overwrites the stored value, and each getter returns null until its setter has
 * run.
 */
package com.renrefen.baselib;

import android.app.Application;
import android.content.Context;

public class AppContext {
    private static Application application;
    private static Context context;
    private static boolean debug;

    public static Application getApplication() {
        return application;
    }

    public static void setApplication(Application application) {
        AppContext.application = application;
    }

    public static Context getContext() {
        return context;
    }

    public static void setContext(Context context) {
        AppContext.context = context;
    }

    public static void setDebug(boolean debug) {
        AppContext.debug = debug;
    }
}

/*
 * Application shell whose constructor hands Tinker the delegate application class and loader class
 * by name.
 */
package com.renrefen.clean.global;

import com.tencent.tinker.loader.app.TinkerApplication;

/**
 * <pre>
 * 基础{@link android.app.Application}壳类
 * </pre>
 */

public class BaseApplication extends TinkerApplication {

    public BaseApplication(){

        // Arguments are the Tinker flags, the delegate application class, the loader class and a
        // load-verify flag of false.
        super(15,
                "com.renrefen.clean.application.PrefaceApplication",
                "com.tencent.tinker.loader.TinkerLoader",false);
    }

}

/*
 * Thin JsBridge subclass adding an empty abstract PageCallback adapter for listeners.
 */
package com.renrefen.clean.web.bridge;

import android.content.Context;

public class JsBridgeWrapper extends JsBridge {

    public JsBridgeWrapper(Context context) {
        super(context);
    }

    public static abstract class BridgeListenerAdapter implements PageCallback {
    }
}

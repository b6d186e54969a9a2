package com.fenvenex.shadow.base;

/**
 * Entry point of the modules to the shared ad context.
 */
public class ShadowManager {
    public static ShadowProvider getProvider() {
        return ShadowContext.get();
    }
}

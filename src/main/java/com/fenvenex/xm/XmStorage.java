package com.fenvenex.xm;

import com.fenvenex.shadow.base.ShadowContext;

import java.io.File;

/**
 * The ad layer's folder on shared storage for the ad files it keeps; the host calls init once
 * storage may be read.
 */
public class XmStorage {

    public static void init() {
        ShadowContext context = ShadowContext.get();
        File base = context == null ? null : context.getContext().getExternalCacheDir();
        if (base != null) {
            new File(base, "xm").mkdirs();
        }
    }
}

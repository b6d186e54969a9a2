package com.renrefen.clean.testing;

import android.content.Context;

import com.facebook.soloader.SoLoader;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Fresco's native loader on the JVM: Robolectric's application has no native library folder for
 * SoLoader to read, so SoLoader runs in its own test mode, which loads no native code; Fresco then
 * starts for real. Named in robolectric.properties for every test and the start command.
 */
@Implements(SoLoader.class)
public class ShadowSoLoader {

    @Implementation
    protected static void init(Context context, int flags) {
        SoLoader.setInTestMode();
    }
}

package com.renrefen.clean.web;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** Shared by the web, video and banner tests: the started screens. */
public final class MediaTestSupport {
    private MediaTestSupport() {
    }

    /** The screens the app started since the last call, oldest first. */
    public static List<Intent> started() {
        List<Intent> out = new ArrayList<>();
        Intent intent;
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            out.add(intent);
        }
        return out;
    }
}

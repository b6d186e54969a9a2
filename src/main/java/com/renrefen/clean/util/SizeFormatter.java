/*
 * Wraps GarbageUtils size formatting: a plain formatted string, or the number and the unit as a
 * pair.
 */
package com.renrefen.clean.util;

import android.util.Pair;

import com.renrefen.clean.clean.garbage.GarbageUtils;

public class SizeFormatter {
    public static Pair<String, String> splitSize(long sizeBytes) {
        String[] parts = GarbageUtils.formatSizeParts(sizeBytes);
        // A result with fewer than two parts becomes ("0", "B").
        if(parts.length > 1) return new Pair<>(parts[0], parts[1]);
        else return new Pair<>("0", "B");
    }

    public static String formatSize(long sizeBytes) {
        return GarbageUtils.formatSize(sizeBytes);
    }
}

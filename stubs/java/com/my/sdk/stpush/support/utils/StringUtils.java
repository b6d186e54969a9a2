/*
 * Stand-in for the push service SDK's string helpers (com.my.sdk, served by no registry).
 */
package com.my.sdk.stpush.support.utils;

public class StringUtils {

    public static boolean isEmpty(CharSequence cs) {
        return cs == null || cs.length() == 0;
    }

    public static boolean equals(CharSequence a, CharSequence b) {
        if (a == null || b == null) {
            return a == b;
        }
        return a.toString().equals(b.toString());
    }

    public static boolean startsWith(String str, String prefix) {
        if (str == null || prefix == null) {
            return str == prefix;
        }
        return str.startsWith(prefix);
    }
}

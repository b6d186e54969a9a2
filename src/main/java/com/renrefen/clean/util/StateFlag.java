/*
 * Holds one static flag that setFlag overwrites on each call.
 */
package com.renrefen.clean.util;

public class StateFlag {
    private static boolean foregroundFlag;

    public static void setFlag(boolean act) {
        foregroundFlag = act;
    }
}

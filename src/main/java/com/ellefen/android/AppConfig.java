package com.ellefen.android;

/**
 * Build-wide switches of the module.
 */
public class AppConfig {
    /**
     * Above 0, caught exceptions print their stack traces.
     */
    public static int logLevel = 0;
}

package com.fenvenex.shadow.mediation.display.api;

/**
 * The strip of a feed ad that names where the ad comes from.
 */
public interface IInfoBar {
    /**
     * @param source the ad's source, or null to clear the bar
     */
    void setAdSource(String source);
}

package com.fenvenex.shadow.mediation.api;

/**
 * An ad loaded by a source, kept by the ad stores until it is shown.
 */
public interface MediationAd {
}

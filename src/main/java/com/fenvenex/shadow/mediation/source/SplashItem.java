package com.fenvenex.shadow.mediation.source;

import com.fenvenex.shadow.mediation.api.MediationAd;

/**
 * A splash ad kept by the type-1 store.
 */
public interface SplashItem extends MediationAd {
}

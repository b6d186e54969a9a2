package com.fenvenex.shadow.mediation.source;

import com.fenvenex.shadow.mediation.api.MediationAd;

/**
 * A native material kept by the type-6 store; each one is an {@link AdMaterial}.
 */
public interface CacheSixItem extends MediationAd {
}

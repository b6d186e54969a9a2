package com.fenvenex.shadow.mediation.source;

import com.fenvenex.shadow.mediation.api.MediationAd;

/**
 * An ad kept by the type-4 store.
 */
public interface StoreFourItem extends MediationAd {
}

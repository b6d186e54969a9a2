package com.fenvenex.shadow.mediation.source;

import com.fenvenex.shadow.mediation.api.MediationAd;

/**
 * An ad kept by the type-5 store.
 */
public interface StoreFiveItem extends MediationAd {
}

/*
 * Builds the lifecycle listener for a given activity; BijectionLocator calls it.
 */
package com.gx.easttv.core.common.infrastructure.bijection._activity_fragment;

import android.app.Activity;

public interface BijectionFactory {
    BijectionCallbacks createBijection(Activity activity);
}

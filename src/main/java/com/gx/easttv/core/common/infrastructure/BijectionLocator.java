/*
 * Returns the lifecycle listener for an activity by asking the static factory; when no factory is
 * set it returns null, so callers must null-check the result.
 */
package com.gx.easttv.core.common.infrastructure;

import android.app.Activity;

import com.gx.easttv.core.common.infrastructure.bijection._activity_fragment.BijectionCallbacks;
import com.gx.easttv.core.common.infrastructure.bijection._activity_fragment.BijectionFactory;

/**
 *     根据bijectionFactory 创建相应的bijection
 */
public final class BijectionLocator {
    private static BijectionFactory bijectionFactory;

    public static BijectionCallbacks getBijection(Activity activity) {
        return bijectionFactory != null ? bijectionFactory.createBijection(activity) : null;
    }

}

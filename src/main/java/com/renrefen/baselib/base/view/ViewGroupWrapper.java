/*
 * An abstract ViewGroup base for views driven by a PresenterWrapper presenter. Its shorter
 * constructors chain down with a null AttributeSet and a 0 style, and getParentView returns the
 * Android parent. It has no inflater and no initialize override.
 */
package com.renrefen.baselib.base.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.ViewParent;

import com.gx.easttv.core.common.infrastructure.expansion._view.BeamBaseViewGroup;

public abstract class ViewGroupWrapper<T extends PresenterWrapper> extends BeamBaseViewGroup<T> {

    public ViewGroupWrapper(Context context) {
        this(context, null);
    }

    public ViewGroupWrapper(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ViewGroupWrapper(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public ViewParent getParentView() {
        return getParent();
    }
}

/*
 * An abstract RelativeLayout base for views driven by a PresenterWrapper presenter. The shorter
 * constructors chain to the three-argument one with a null AttributeSet and a 0 style, and
 * getParentView returns the Android parent. Unlike the frame and linear wrappers, it has no
 * inflater and no initialize override.
 */
package com.renrefen.baselib.base.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.ViewParent;

import com.gx.easttv.core.common.infrastructure.expansion._view.BeamBaseRelativeLayout;

public abstract class RelativeLayoutWrapper<T extends PresenterWrapper> extends BeamBaseRelativeLayout<T> {

    public RelativeLayoutWrapper(Context context) {
        this(context, null);
    }

    public RelativeLayoutWrapper(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RelativeLayoutWrapper(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public ViewParent getParentView() {
        return getParent();
    }
}

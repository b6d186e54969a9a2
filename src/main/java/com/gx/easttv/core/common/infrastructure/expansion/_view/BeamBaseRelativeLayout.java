package com.gx.easttv.core.common.infrastructure.expansion._view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;

import com.gx.easttv.core.common.infrastructure.bijection._view.BeamRelativeLayout;

/**
 * 项目中RelativeLayout类视图的基类。
 */
public abstract class BeamBaseRelativeLayout<T extends BeamBasePresenter> extends BeamRelativeLayout<T> {

    public BeamBaseRelativeLayout(Context context) {
        this(context, null);
    }

    public BeamBaseRelativeLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BeamBaseRelativeLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}

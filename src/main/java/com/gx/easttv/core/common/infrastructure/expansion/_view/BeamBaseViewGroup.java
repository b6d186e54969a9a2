package com.gx.easttv.core.common.infrastructure.expansion._view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;

import com.gx.easttv.core.common.infrastructure.bijection._view.BeamViewGroup;

/**
 * 项目中ViewGroup类视图的基类。
 */
public abstract class BeamBaseViewGroup<T extends BeamBasePresenter> extends BeamViewGroup<T> {

    public BeamBaseViewGroup(Context context) {
        this(context, null);
    }

    public BeamBaseViewGroup(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BeamBaseViewGroup(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}

/*
 * A LinearLayout base whose view is driven by a PresenterWrapper presenter. The shorter
 * constructors pass a null AttributeSet and a 0 style down to the three-argument constructor. The
 * initialize override builds a LayoutInflater from the context and then calls initView, initData
 * and initListener in that fixed order. Subclasses implement those three steps, and getParentView
 * exposes the Android parent.
 */
package com.renrefen.baselib.base.view;

import android.content.Context;
import android.os.Build;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewParent;

import com.gx.easttv.core.common.infrastructure.expansion._view.BeamBaseLinearLayout;

public abstract class LinearLayoutWrapper<T extends PresenterWrapper> extends BeamBaseLinearLayout<T> {

    protected LayoutInflater inflater;

    public LinearLayoutWrapper(Context context) {
        // A null AttributeSet goes down the same constructor chain as an inflated view with no
        // attributes.
        this(context, null);
    }

    public LinearLayoutWrapper(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LinearLayoutWrapper(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public LinearLayoutWrapper(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public ViewParent getParentView() {
        return getParent();
    }

    @Override
    protected void initialize() {
        // The inflater is assigned before init, so initView implementations may already use it;
        // context comes from the base class.
        inflater = LayoutInflater.from(context);
        init();
    }

    /**
     * Subclasses can count on initView having finished before initData and initListener run.
     */
    protected void init() {
        initView();
        initData();
        initListener();
    }

    protected abstract void initView();

    protected abstract void initData();

    protected abstract void initListener();

}

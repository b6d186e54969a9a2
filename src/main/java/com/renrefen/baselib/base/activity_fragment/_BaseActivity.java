/*
 * Base activity for screens with a PresenterWrapper-based presenter. After the base class's
 * onCreate it stores itself in activity and sets the layout from getLayoutId when one is given,
 * then runs the subclass hooks. Subclasses supply the layout id and the three init methods, and
 * may override onPreInit and isSwipeEnabled.
 */
package com.renrefen.baselib.base.activity_fragment;

import android.app.Activity;
import android.os.Bundle;

import com.gx.easttv.core.common.infrastructure.expansion._activity_fragment._BeamBaseActivity;

/**
 * onCreate runs in a fixed order: content view, onPreInit, initView, initData, initListener.
 */
public abstract class _BaseActivity<P extends PresenterWrapper> extends _BeamBaseActivity<P> {

    /**
     * Refers to this once onCreate has run; it is null before that.
     */
    protected Activity activity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        int layoutId = getLayoutId();
        // 0 or -1 means no layout, so the subclass must set its own content view. getLayoutId is
        // called twice and must return the same value both times.
        if (layoutId != -1 && layoutId != 0) {
            setContentView(getLayoutId());
        }
        onPreInit();
        // Views are bound in initView before initData fills them.
        initView(savedInstanceState);
        initData(savedInstanceState);
        initListener();
    }

    /**
     * Defaults to true; this class never reads it.
     */
    protected boolean isSwipeEnabled() {
        return true;
    }

    protected void onPreInit() {
    }

    protected abstract void initData(Bundle savedInstanceState);

    protected abstract void initView(Bundle savedInstanceState);

    protected abstract int getLayoutId();

    protected abstract void initListener();

}

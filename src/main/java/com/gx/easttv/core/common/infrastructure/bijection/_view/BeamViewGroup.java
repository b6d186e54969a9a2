/*
 * Base ViewGroup that runs a presenter through the same-package ViewHelper and relays view
 * lifecycle events to it. Subclasses must supply ViewGroup's abstract onLayout as well as
 * initLayout and getParentView. Each constructor ends in setup, which stores the context and an
 * empty bundle. It then creates the presenter through the helper under this view's hash code, and
 * then calls initLayout. Visibility, inflation, attach, detach and configuration events are
 * forwarded while the helper exists, and a detach also destroys the presenter by default.
 */
package com.gx.easttv.core.common.infrastructure.bijection._view;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.gx.easttv.core.common.infrastructure.bijection.base.Presenter;
import com.gx.easttv.core.common.utils.StringUtils2;

/**
 * 为ViewGroup提供MVP架构能力的基类，
 */
public abstract class BeamViewGroup<PresenterType extends Presenter> extends ViewGroup {

    /**
     * This is assigned only after the ViewGroup constructor returns, so overrides invoked inside
     * that constructor see null; the isPresenterNull checks skip forwarding then.
     */
    private ViewHelper<PresenterType> viewHelper = new ViewHelper<>(this);
    protected Context context;
    protected Bundle  savedState;

    /**
     * 子类必须存在的构造函数
     */
    public BeamViewGroup(Context context) {
        this(context, null);
    }

    public BeamViewGroup(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BeamViewGroup(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Both shorter constructors chain here, so setup runs exactly once per instance.
        setup(context, attrs, defStyleAttr, 0);
    }

    // 将View的生命周期回调转发给viewHelper
    @Override
    protected void onVisibilityChanged(@NonNull View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        if (isPresenterNull() == false) {
            viewHelper.onVisibilityChanged(changedView, visibility);
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        if (isPresenterNull() == false) {
            viewHelper.onFinishInflate();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (isPresenterNull() == false) {
            viewHelper.onAttachedToWindow();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (isPresenterNull() == false) {
            viewHelper.onDetachedFromWindow();
        }
        // This comes after the forwarded detach, so the order seen by the presenter is detach then
        // destroy. An override returning false leaves the presenter alive past detach, and
        // destroyPresenter must then be called by the owner.
        if (shouldDestroyOnDetach() == true) {
            destroyPresenter();
        }
    }

    /********************************************************************************
     *
     * 以下API供具体implemention类自己覆写
     *
     ********************************************************************************/

    public void destroyPresenter() {
        if (isPresenterNull() == false) {
            viewHelper.onDestroy();
        }
    }

    public PresenterType getPresenter() {
        return viewHelper.getPresenter();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        if (isPresenterNull() == false) {
            viewHelper.onConfigurationChanged(newConfig);
        }
    }

    /********************************************************************************
     *
     * 以下API供覆写用户使用
     *
     ********************************************************************************/
    protected abstract void initLayout();

    protected String getExtraId() {
        return "";
    }

    protected boolean isRetainInstance() {
        return false;
    }

    protected boolean shouldDestroyOnDetach() {
        return true;
    }

    /********************************************************************************
     *
     * private APIs
     *
     ********************************************************************************/
    private void setup(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        bindContext(context, attrs, defStyleAttr, defStyleRes);

        if (isPresenterNull() == false) {
            // This runs inside the constructor, so getExtraId and isRetainInstance overrides
            // execute before subclass fields are set. The id is the decimal hash code, e.g. 777
            // becomes "777".
            viewHelper.onCreate(context, savedState, hashCode() + "", getExtraId(), isRetainInstance());
        }

        // initLayout is called after the presenter exists, and still before subclass field
        // initializers run.
        initLayout();
    }

    private final void bindContext(final Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        this.context = context;
        this.savedState = new Bundle();
    }

    private boolean isPresenterNull() {
        return StringUtils2.isNull(viewHelper);
    }

    public Context getCtx() {
        return context;
    }

    public abstract ViewParent getParentView();
}

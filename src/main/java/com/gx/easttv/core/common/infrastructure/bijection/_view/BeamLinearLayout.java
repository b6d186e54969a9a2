/*
 * Base LinearLayout that runs a presenter through the same-package ViewHelper, mirroring the view
 * lifecycle into it. Construction always funnels into setup, which records the context and makes
 * an empty bundle. It then has the helper create the presenter under an id built from this view's
 * hash code, and finally calls initLayout. Visibility, inflation, attach, detach and configuration
 * changes are forwarded while the helper exists, and detaching destroys the presenter by default.
 * Resume, pause and stop are forwarded only when external code calls the public methods.
 */
package com.gx.easttv.core.common.infrastructure.bijection._view;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewParent;
import android.widget.LinearLayout;

import com.gx.easttv.core.common.infrastructure.bijection.base.Presenter;
import com.gx.easttv.core.common.utils.StringUtils2;

/**
 * 为LinearLayout提供MVP架构能力的View基类。由于推荐使用的是Presenter与View一对一的强绑定方式，
 * 所以强烈建议在项目中封装自己的LinearLayout的子类，避免各个Presenter实现对BeamLinearLayout的冗余，提高复用性，
 * 当然如果是不常用的View，为免徒增Presenter接口定义问题，也可以直接继承BeamLinearLayout。
 */
public abstract class BeamLinearLayout<PresenterType extends Presenter> extends LinearLayout {

    /**
     * Initialized only after the LinearLayout super constructor has returned, so an override
     * triggered from inside that constructor would find null. That is the case the isPresenterNull
     * guards cover.
     */
    private ViewHelper<PresenterType> viewHelper = new ViewHelper<>(this);
    protected Context context;
    /**
     * An empty Bundle created in bindContext and given to the helper on create; this class never
     * fills it.
     */
    protected Bundle  savedState;

    /**
     * 子类必须存在的构造函数
     */
    public BeamLinearLayout(Context context) {
        this(context, null);
    }
    public BeamLinearLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BeamLinearLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Only this constructor and the four-argument one call super, so every construction path
        // runs setup exactly once.
        setup(context, attrs, defStyleAttr, 0);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public BeamLinearLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        setup(context, attrs, defStyleAttr, defStyleRes);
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
        // The detach is forwarded first, so the presenter learns of the detach before it is
        // destroyed. A subclass returning false from shouldDestroyOnDetach keeps the presenter
        // alive across detach and must call destroyPresenter itself.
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

    public void resumePresenter() {
        if (isPresenterNull() == false) {
            viewHelper.onResume();
        }
    }

    public void pausePresenter() {
        if (isPresenterNull() == false) {
            viewHelper.onPause();
        }
    }

    public PresenterType getPresenter() {
        return viewHelper.getPresenter();
    }

    public void stopPresenter() {
        if (isPresenterNull() == false) {
            viewHelper.onStop();
        }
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
            // This still runs inside the constructor, so getExtraId and isRetainInstance overrides
            // execute before subclass fields are set. The id is hashCode() as a decimal string,
            // e.g. 98765 gives "98765".
            viewHelper.onCreate(context, savedState, hashCode() + "", getExtraId(), isRetainInstance());
        }

        // initLayout is called after the presenter is created, so the subclass can use it while
        // laying out. It also runs before subclass field initializers.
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

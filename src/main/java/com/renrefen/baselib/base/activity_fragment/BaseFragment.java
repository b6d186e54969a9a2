/*
 * Base fragment that inflates its layout from an @Layout annotation or from getLayoutId, then runs
 * the subclass's initViews, initData and initListeners in that order. It calls onLazyLoad once,
 * when the view exists and the user-visible hint is true. A paused flag is cleared on resume and
 * on being shown, and set when the view or the fragment is destroyed; it feeds isActivityGone,
 * which guards the theme change applied when the fragment is shown again. rootView is kept across
 * view re-creation, so later onCreateView calls reuse it instead of inflating it again.
 */
package com.renrefen.baselib.base.activity_fragment;

import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.gx.easttv.core.common.infrastructure.bijection._activity_fragment.BeamFragment;
import com.gx.easttv.core.common.utils.ContextUtils;
import com.gx.easttv.core.common.utils.StringUtils2;
import com.gx.easttv.core.common.utils.log.Logger;
import com.renrefen.baselib.interfaces.Layout;

/**
 * ME is the host activity type that getActivity is cast to; P is the presenter type handled by the
 * parent class.
 */
public abstract class BaseFragment<ME extends BaseActivity, P extends PresenterWrapper> extends BeamFragment<P> {

    /** 解析xml之后生成的View对象 全局可访问 */
    public View rootView;

    /** 当前fragment attach到 activity 对象 */
    protected ME activity;

    /** 当前fragment 对象 */
    private BaseFragment currentFragment;

    /**
     * layout 资源Id
     */
    private int layoutId = -1;

    private Bundle savedState;
    private boolean paused = false;

    /**
     * 可见性标记
     */
    private boolean visibleFlag = false;

    /**
     * view 创建完成
     */
    private boolean viewCreated = false;

    /**
     * 懒加载加载标志，保证只加载一次
     */
    private volatile boolean lazyLoaded = false;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // ME erases to its BaseActivity bound, so at run time this cast is checked only against
        // BaseActivity.
        activity = (ME) getActivity();
        currentFragment = this;
        paused = false;
        // Set before tryLazyLoad at the end of this method, which lets a fragment that is already
        // visible load right away.
        viewCreated = true;
        savedState = savedInstanceState;

        //依据注解获取fragment的layout资源id
        try {
            Layout annotation = getClass().getAnnotation(Layout.class);
            if (annotation == null) {
                // getLayoutId returns this same field, so a fragment without the annotation must
                // override it.
                layoutId = getLayoutId();
            } else {
                // The exception is caught below and only printed, so layoutId keeps its earlier
                // value.
                if (annotation.value() == -1) {
                    throw new Exception("请在您的Fragment的Class上注解：@Layout(你的layout资源id)");
                }
                layoutId = annotation.value();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // After onDestroyView the same rootView is reused, so the three init methods run again on
        // views that already exist.
        if (rootView == null) {
            rootView = LayoutInflater.from(getActivity()).inflate(layoutId, container, false);
        }

        initViews();
        initData();
        initListeners();

        // Also called from setUserVisibleHint; whichever call comes once both conditions hold does
        // the load. For example, if the hint turns true before the view exists, the load happens
        // here.
        tryLazyLoad();
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        paused = false;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        tryLazyLoad();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Passes hide and show events on to the presenter when there is one.
        if (!StringUtils2.isEmpty(getPresenter())) {
            ((PresenterWrapper) getPresenter()).onHiddenChanged(hidden);
        }

        if (!hidden) {
            paused = false;
            applyTheme();
        }

        Logger.log("hidden>>" + hidden);
    }

    @Override
    public void onDestroyView() {
        paused = true;
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        paused = true;
        super.onDestroy();
    }

    /**
     * 获取当前fragment的Layout资源ID
     *
     * @return
     */
    @Deprecated
    public int getLayoutId() {
        return layoutId;
    }

    private void applyTheme() {
        if (isActivityGone()) {
            return;
        }
        int themeResId = getThemeResId();
        // Both -1 and 0 mean that no theme is set.
        if (themeResId != -1 && themeResId != 0) {
            activity.setTheme(themeResId);
        }
    }

    @Nullable
    public <T extends View> T findView(@IdRes int id) {
        // Returns null before inflation, whereas findViewInternal calls rootView directly.
        if (rootView == null) {
            return null;
        }
        return rootView.findViewById(id);
    }

    public void markVisible(boolean visible) {
        visibleFlag = true;
    }

    public void markHidden() {
        visibleFlag = false;
    }

    public boolean isActivityGone() {
        FragmentActivity activity = getActivity();
        if (StringUtils2.isEmpty(activity)) {
            return true;
        }
        // Counts as gone while paused, even if the activity itself is still valid.
        return paused || ContextUtils.isActivityInvalid(activity);
    }

    /**
     * 指定控件ID，获取view
     *
     * @param viewId
     * @param <T>
     * @return
     */
    protected <T extends View> T findViewInternal(int viewId) {
        return rootView.findViewById(viewId);
    }

    /**
     * 尝试懒加载。
     */
    private void tryLazyLoad()
    {
        // lazyLoaded is set only after onLazyLoad returns.
        if (!lazyLoaded && viewCreated && getUserVisibleHint()){
            onLazyLoad();
            lazyLoaded = true;
        }
    }

    /**
     * 容器Fragment可见 && 当前Fragment可见
     * @return
     */
    public boolean isVisibleToUser() {
        // visibleFlag is set only from outside, through markVisible and markHidden.
        return visibleFlag && getUserVisibleHint();
    }

    /**
     * 定义当前fragment的主题ID
     * @return 返回-1表示没有设置主题
     */
    public int getThemeResId() {
        return -1;
    }

    public abstract void initViews();

    public abstract void initData();

    public abstract void initListeners();

    /**
     * 懒加载回调：视图已创建且对用户可见时调用，只调用一次。
     */
    protected void onLazyLoad() {}
}

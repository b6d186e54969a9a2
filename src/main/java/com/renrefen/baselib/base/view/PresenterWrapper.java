/*
 * A presenter for a ViewGroup view that tracks whether that view is still usable and shows hint
 * pages (loading, placeholder, error, empty) through a lazily created LoadHintManager. Attach and
 * detach callbacks flip the destroyed flag that _isDestroyed combines with a context check. Each
 * show or dismiss method first tries to register the manager and does nothing if that fails.
 * Registration needs an activity plus a non-null container and config, and both of those getters
 * return null here, so subclasses must override them before any hint page appears.
 * unRegisterLoadHintManager releases the manager so the next show call builds a new one.
 */
package com.renrefen.baselib.base.view;

import android.view.View;
import android.view.ViewGroup;

import com.gx.easttv.core.common.infrastructure.expansion._view.BeamBasePresenter;
import com.gx.easttv.core.common.utils.ContextUtils;
import com.renrefen.baselib.util.ObjectUtils;
import com.renrefen.baselib.loadhintimpl.LoadHintManager;
import com.renrefen.baselib.loadhintimpl.config.LoadHintConfig;

public class PresenterWrapper<T extends ViewGroup> extends BeamBasePresenter<T> implements LoadHintManager.OnReloadListener {
    private static final String TAG = "PresenterWrapper";
    /**
     * Set true on detach and false on (re)attach, so a view that is reattached counts as live
     * again.
     */
    private boolean isDestroyed;
    private LoadHintManager loadHintManager;

    public PresenterWrapper() {
        isDestroyed = false;
    }

    /**
     * Returns true when there is no view, when the view was detached, or when its context is no
     * longer valid.
     */
    protected boolean _isDestroyed() {
        ViewGroup view = (ViewGroup) getView();
        if (ObjectUtils.isNull(view)) {
            return true;
        }
        // Even while attached, an invalid context (as judged by ContextUtils) marks the presenter
        // destroyed.
        boolean destroyed = isDestroyed || !ContextUtils.isContextValid(view.getContext());
        return destroyed;
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        isDestroyed = false;

    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        isDestroyed = true;
    }

    // 注册缺省页管理器
    private LoadHintManager registerLoadHintManager() {
        // Reuses the existing manager once it reports itself initialized, so repeated show calls
        // don't create a new manager each time.
        if (isRegisterLoadHintManager()) {
            return loadHintManager;
        }
        Object hintContainer = getLoadHintManagerHintContainer();
        LoadHintConfig config = getLoadHintManagerConfig();
        boolean isAppendHintContainerParent = isLoadHintAppendHintContainerParent();
        // All three must be present; without them the method returns null and every show method
        // returns early.
        if (!ObjectUtils.isNull(getActivity()) && !ObjectUtils.isNull(hintContainer)
                && !ObjectUtils.isNull(config)) {
            loadHintManager = LoadHintManager.create();
            // Passing this as the listener routes reload requests from the hint page to onReload.
            loadHintManager.attach(getActivity(), hintContainer, config, isAppendHintContainerParent, this);
            return loadHintManager;
        }
        return null;
    }

    // 反注册缺省页管理器
    public void unRegisterLoadHintManager() {
        if (isRegisterLoadHintManager()) {
            // Only an initialized manager is told to show content or release; the field is cleared
            // in every case so the next registration starts fresh.
            loadHintManager.showContentOrRelease();
        }
        loadHintManager = null;
    }

    // 缺省页管理器是否已被注册
    public boolean isRegisterLoadHintManager() {
        return !ObjectUtils.isNull(loadHintManager) && loadHintManager.isInitialized();
    }

    // 展示缺省页-加载圈
    public void showLoadingPage() {
        registerLoadHintManager();
        // Covers the case where registration returned null because the activity, container or
        // config was missing.
        if (!isRegisterLoadHintManager()) {
            return;
        }
        loadHintManager.showLoading();
    }

    // 显示加载占位图
    public void showPlaceholder() {
        registerLoadHintManager();
        if (!isRegisterLoadHintManager()) {
            return;
        }
        loadHintManager.showPlaceholder();
    }

    // 展示缺省页-错误
    public void showErrorPage() {
        registerLoadHintManager();
        if (!isRegisterLoadHintManager()) {
            return;
        }
        loadHintManager.showError();
    }

    // 展示缺省页-空白
    public void showEmptyPage() {
        registerLoadHintManager();
        if (!isRegisterLoadHintManager()) {
            return;
        }
        loadHintManager.showEmpty();
    }

    // 隐藏缺省页
    public void dismissHintPage() {
        registerLoadHintManager();
        if (!isRegisterLoadHintManager()) {
            return;
        }
        loadHintManager.showContent();
    }

    @Override
    public void onReload(@LoadHintManager.AReloadType int reloadType, View retryView) {}

    public LoadHintConfig getLoadHintManagerConfig() {
        return null;
    }

    public Object getLoadHintManagerHintContainer() {
        return null;
    }

    /**
     * Forwarded as the isAppendHintContainerParent argument when the manager is attached.
     */
    protected boolean isLoadHintAppendHintContainerParent() {
        return false;
    }
}

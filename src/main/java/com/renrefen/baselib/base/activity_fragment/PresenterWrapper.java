/*
 * Base presenter that adds two helpers for its view: a lazily created LoadHintManager that shows
 * loading, placeholder, error or empty hint pages, and a DialogDelegate that tracks dialogs while
 * they are showing. Hint pages work only when a subclass overrides getLoadHintManagerHintContainer
 * and getLoadHintManagerConfig to return non-null values; until then every show method does
 * nothing. onDestroy clears the dialogs and releases the hint manager before handing off to the
 * base presenter. The other lifecycle overrides just call super.
 */
package com.renrefen.baselib.base.activity_fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;

import com.gx.easttv.core.common.infrastructure.expansion._activity_fragment.BeamBasePresenter;
import com.gx.easttv.core.common.utils.ContextUtils;
import com.gx.easttv.core.common.utils.StringUtils2;
import com.renrefen.baselib.loadhintimpl.LoadHintManager;
import com.renrefen.baselib.loadhintimpl.config.LoadHintConfig;
import com.qsmy.business.app.base.dialog.delegate.DialogDelegate;
import com.qsmy.business.app.base.dialog.delegate.impl.DialogDelegateImpl;

import org.jetbrains.annotations.Nullable;

/**
 * Implements OnReloadListener because it passes itself to the hint manager as the reload listener.
 * Implements DialogDelegate by forwarding to a delegate created lazily.
 */
public class PresenterWrapper<T> extends BeamBasePresenter<T> implements LoadHintManager.OnReloadListener, DialogDelegate {

    private static final String TAG = "PresenterWrapper";

    /**
     * Null until a show method first succeeds; set back to null by unRegisterLoadHintManager.
     */
    private LoadHintManager loadHintManager;
    /**
     * Bound to the activity that was current when it was created.
     */
    private DialogDelegate mDialogDelegate;

    /**
     * Activity or Fragment 是否已经被销毁
     */
    protected boolean _isDestroyed() {
        // A null view counts as destroyed. Fragments are checked with isActivityGone and
        // activities with isInvalid; any other view type is reported as alive.
        T t = getView();
        if (StringUtils2.isNull(t)) {
            return true;
        }
        if (t instanceof BaseFragment) {
            return ((BaseFragment) t).isActivityGone();
        }
        if (t instanceof BaseActivity) {
            return ((BaseActivity) t).isInvalid();
        }
        return false;
    }

    @Override
    public void onCreate(@NonNull T view, Bundle savedInstanceState) {
        super.onCreate(view, savedInstanceState);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        // Both cleanups run before super.onDestroy, so they finish before the base presenter does
        // its own teardown.
        clearDialog();
        unRegisterLoadHintManager();
        super.onDestroy();
    }


    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }


    /*--加 载 提 示 页 面--*/

    private LoadHintManager registerLoadHintManager() {
        // Idempotent: an initialized manager is reused instead of being created again.
        if (isRegisterLoadHintManager()) {
            return loadHintManager;
        }
        Object loadHintManagerHintContainer = getLoadHintManagerHintContainer();
        LoadHintConfig loadHintManagerConfig = getLoadHintManagerConfig();
        boolean loadHintAppendHintContainerParent = isLoadHintAppendHintContainerParent();

        // Returns null without creating anything when the activity, container or config is
        // missing. Both default hooks return null, so a subclass that overrides neither never gets
        // a manager.
        if (StringUtils2.isNull(getActivity()) || StringUtils2.isNull(loadHintManagerHintContainer) || StringUtils2.isNull(loadHintManagerConfig)) {
            return null;
        }

        loadHintManager = LoadHintManager.create();
        // Passing this as the listener routes retry taps to onReload.
        loadHintManager.attach(getActivity(), loadHintManagerHintContainer, loadHintManagerConfig, loadHintAppendHintContainerParent, this);
        return loadHintManager;
    }

    /**
     * showContentOrRelease brings back the real content before the reference is dropped. The field
     * is cleared even when the manager never finished initializing.
     */
    public void unRegisterLoadHintManager() {
        if (isRegisterLoadHintManager()) {
            loadHintManager.showContentOrRelease();
        }
        loadHintManager = null;
    }

    /**
     * A manager that exists but is not initialized counts as unregistered, so the next
     * registerLoadHintManager call replaces it.
     */
    public boolean isRegisterLoadHintManager() {
        if (StringUtils2.isNull(loadHintManager)) {
            return false;
        }
        return loadHintManager.isInitialized();
    }

    /**
     * 显示一个正在加载的页面
     */
    public void showLoadingPage() {
        // Registration can return null, so the second check turns each show method into a no-op
        // instead of a NullPointerException.
        registerLoadHintManager();
        if (!isRegisterLoadHintManager()) {
            return;
        }
        loadHintManager.showLoading();
    }

    /**
     * 显示一个占位图页面
     */
    public void showPlaceholder() {
        registerLoadHintManager();
        if (!isRegisterLoadHintManager()) {
            return;
        }
        loadHintManager.showPlaceholder();
    }

    /**
     * 显示一个错误页面。
     */
    public void showErrorPage() {
        registerLoadHintManager();
        if (!isRegisterLoadHintManager()) {
            return;
        }
        loadHintManager.showError();
    }

    /**
     * 显示一个空数据页
     */
    public void showEmptyPage() {
        registerLoadHintManager();
        if (!isRegisterLoadHintManager()) {
            return;
        }
        loadHintManager.showEmpty();
    }

    /**
     * 取消显示正在加载页面/网络错误/空数据页面等,使其不显示,以便显示真实内容。
     */
    public void dismissHintPage() {
        // Registers like the other show methods, so calling it first creates a manager that is
        // showing the content.
        registerLoadHintManager();
        if (!isRegisterLoadHintManager()) {
            return;
        }
        loadHintManager.showContent();
    }


    /**
     * Empty by default; subclasses override it to reload when the user taps a hint page, and type
     * says which kind of reload was asked for.
     */
    @Override
    public void onReload(@LoadHintManager.AReloadType int type, View v) {
    }


    protected boolean isNeedRestart() {
        return true;
    }

    /**
     * Passed to attach as the flag for appending to the container's parent; false by default.
     */
    protected boolean isLoadHintAppendHintContainerParent() {
        return false;
    }

    /**
     * Return a config here, together with a container from getLoadHintManagerHintContainer, to
     * enable hint pages.
     */
    public LoadHintConfig getLoadHintManagerConfig() {
        return null;
    }

    public Object getLoadHintManagerHintContainer() {
        return null;
    }

    protected void onHiddenChanged(boolean hidden) {
    }

    protected boolean statusBarToWindowsTop() {
        return false;
    }


    /*--用 来 管 理 对 话 框--*/

    /**
     * 获取对话框代理类
     *
     * @return {@link DialogDelegate}
     */
    private DialogDelegate getDialogDelegate() {
        // When the activity is destroyed, dialogs in an existing delegate are cleared and null is
        // returned so callers skip tracking. Otherwise the delegate is created once for the
        // current activity.
        if (ContextUtils.isActivityDestroyed(getActivity())) {
            if (!StringUtils2.isNull(mDialogDelegate)) {
                mDialogDelegate.clearDialog();
            }
            return null;
        }
        if (StringUtils2.isNull(mDialogDelegate)) {
            mDialogDelegate = new DialogDelegateImpl(getActivity());
        }
        return mDialogDelegate;
    }

    @Override
    public void addDialog(@Nullable Dialog dialog) {
        // Only a non-null dialog that is already showing gets tracked.
        if (StringUtils2.isNull(dialog)) {
            return;
        }
        if (!dialog.isShowing()) {
            return;
        }
        DialogDelegate dialogDelegate = getDialogDelegate();
        if (StringUtils2.isNull(dialogDelegate)) {
            return;
        }
        dialogDelegate.addDialog(dialog);
    }

    @Override
    public void removeDialog(@Nullable Dialog dialog) {
        if (StringUtils2.isNull(dialog)) return;
        // With no delegate (the activity is destroyed), a showing dialog is dismissed directly so
        // it does not stay on screen.
        DialogDelegate dialogDelegate = getDialogDelegate();
        if (StringUtils2.isNull(dialogDelegate)) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
            return;
        }
        dialogDelegate.removeDialog(dialog);
    }

    @Override
    public void clearDialog() {
        // A null delegate means getDialogDelegate has already cleared the dialogs, so there is
        // nothing more to do.
        DialogDelegate dialogDelegate = getDialogDelegate();
        if (StringUtils2.isNull(dialogDelegate)) return;
        dialogDelegate.clearDialog();
    }
}

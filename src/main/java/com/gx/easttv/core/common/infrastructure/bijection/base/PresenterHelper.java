package com.gx.easttv.core.common.infrastructure.bijection.base;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;

import java.util.HashMap;

/**
 * 为视图（Activity、Fragment、View或任意对象）创建并驱动Presenter的辅助类。
 * 视图在创建时调用onCreate，Presenter的类型取自视图类上的{@link RequiresPresenter}；
 * 没有该注解的视图不创建Presenter，其余回调也都不转发。
 */
public abstract class PresenterHelper<PresenterType extends Presenter> {

    /**
     * onSave把Presenter的key写进Bundle，重建的视图据此找回保留的Presenter。
     */
    private static final String KEY_PRESENTER = "beam_presenter_key";

    /**
     * 要求保留（retain）的Presenter，key是第一次创建时视图的id加tag，销毁时移除。
     */
    private static final HashMap<String, Presenter> retainedPresenters = new HashMap<>();

    private final Object view;
    protected PresenterType presenter;
    private String presenterKey;

    public PresenterHelper(Object view) {
        this(view, null);
    }

    /**
     * 第二个参数已不再使用，只为旧的调用方保留。
     */
    public PresenterHelper(Object view, Object deprecated) {
        this.view = view;
    }

    /**
     * @return Presenter是否已存在，各生命周期回调只在为true时转发
     */
    protected abstract boolean ensurePresenterInstance();

    public PresenterType getPresenter() {
        return presenter;
    }

    /**
     * 创建Presenter并把视图交给它。retain为true且savedState中带有上一个视图的key时，
     * 沿用那个Presenter，只回调onCreateView。
     *
     * @throws RuntimeException 注解指定的Presenter类无法用无参构造函数实例化时
     */
    @SuppressWarnings("unchecked")
    public void onCreate(Context context, Bundle savedState, String id, String tag, boolean retain) {
        RequiresPresenter annotation = view.getClass().getAnnotation(RequiresPresenter.class);
        if (annotation == null) {
            return;
        }
        String savedKey = savedState == null ? null : savedState.getString(KEY_PRESENTER);
        if (retain && savedKey != null) {
            synchronized (retainedPresenters) {
                presenter = (PresenterType) retainedPresenters.get(savedKey);
            }
            if (presenter != null) {
                presenterKey = savedKey;
                presenter.bindView(view);
                presenter.onCreateView(view);
                return;
            }
        }

        Class<? extends Presenter> presenterClass = annotation.value();
        try {
            presenter = (PresenterType) presenterClass.newInstance();
        } catch (InstantiationException | IllegalAccessException e) {
            throw new RuntimeException(presenterClass.getName() + " of " + view.getClass().getName()
                    + " needs a public constructor without arguments", e);
        }
        presenterKey = id + tag;
        if (retain) {
            synchronized (retainedPresenters) {
                retainedPresenters.put(presenterKey, presenter);
            }
        }
        presenter.bindView(view);
        presenter.onCreate(view, savedState);
        presenter.onCreateView(view);
    }

    public void onPostCreate() {
        if (ensurePresenterInstance()) {
            presenter.onPostCreate();
        }
    }

    public void onStart() {
        if (ensurePresenterInstance()) {
            presenter.onStart();
        }
    }

    public void onRestart() {
        if (ensurePresenterInstance()) {
            presenter.onRestart();
        }
    }

    public void onResume() {
        if (ensurePresenterInstance()) {
            presenter.onResume();
        }
    }

    public void onPostResume() {
        if (ensurePresenterInstance()) {
            presenter.onPostResume();
        }
    }

    public void onResumeFragments() {
        if (ensurePresenterInstance()) {
            presenter.onResumeFragments();
        }
    }

    public void onPause() {
        if (ensurePresenterInstance()) {
            presenter.onPause();
        }
    }

    public void onStop() {
        if (ensurePresenterInstance()) {
            presenter.onStop();
        }
    }

    public void onSave(Bundle state) {
        if (ensurePresenterInstance()) {
            state.putString(KEY_PRESENTER, presenterKey);
            presenter.onSave(state);
        }
    }

    public void onRestoreInstanceState(Bundle savedInstanceState) {
        if (ensurePresenterInstance()) {
            presenter.onRestoreInstanceState(savedInstanceState);
        }
    }

    public void onResult(int requestCode, int resultCode, Intent data) {
        if (ensurePresenterInstance()) {
            presenter.onResult(requestCode, resultCode, data);
        }
    }

    public void onNewIntent(Intent intent) {
        if (ensurePresenterInstance()) {
            presenter.onNewIntent(intent);
        }
    }

    public void onContentChanged() {
        if (ensurePresenterInstance()) {
            presenter.onContentChanged();
        }
    }

    public void onUserLeaveHint() {
        if (ensurePresenterInstance()) {
            presenter.onUserLeaveHint();
        }
    }

    public void onBackPressed() {
        if (ensurePresenterInstance()) {
            presenter.onBackPressed();
        }
    }

    public void onLowMemory() {
        if (ensurePresenterInstance()) {
            presenter.onLowMemory();
        }
    }

    public void onTrimMemory(int level) {
        if (ensurePresenterInstance()) {
            presenter.onTrimMemory(level);
        }
    }

    public void onAttachFragment(Fragment fragment) {
        if (ensurePresenterInstance()) {
            presenter.onAttachFragment(fragment);
        }
    }

    public void onConfigurationChanged(Configuration newConfig) {
        if (ensurePresenterInstance()) {
            presenter.onConfigurationChanged(newConfig);
        }
    }

    public void onFinishInflate() {
        if (ensurePresenterInstance()) {
            presenter.onFinishInflate();
        }
    }

    public void onAttachedToWindow() {
        if (ensurePresenterInstance()) {
            presenter.onAttachedToWindow();
        }
    }

    public void onDetachedFromWindow() {
        if (ensurePresenterInstance()) {
            presenter.onDetachedFromWindow();
        }
    }

    public void onVisibilityChanged(View changedView, int visibility) {
        if (ensurePresenterInstance()) {
            presenter.onVisibilityChanged(changedView, visibility);
        }
    }

    public void onDestroyView() {
        if (ensurePresenterInstance()) {
            presenter.onDestroyView();
        }
    }

    /**
     * Presenter收到onDestroy后与视图解绑，并从保留表中移除。
     */
    public void onDestroy() {
        if (ensurePresenterInstance()) {
            synchronized (retainedPresenters) {
                retainedPresenters.remove(presenterKey);
            }
            presenter.onDestroy();
            presenter.bindView(null);
        }
    }
}

package com.gx.easttv.core.common.infrastructure.bijection.base;

import android.app.Fragment;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;

/**
 * Presenter基类，由PresenterHelper创建并跟随其视图（Activity、Fragment、View或任意对象）的生命周期。
 * 所有回调都是空实现，子类只覆写需要的部分。
 */
public class Presenter<ViewType> {

    private ViewType view;

    /**
     * 视图在onCreate之前绑定，所以子类的onCreate里getView()已可用；onDestroy之后解除绑定。
     */
    final void bindView(ViewType view) {
        this.view = view;
    }

    public final ViewType getView() {
        return view;
    }

    /*===============================  创建与销毁 */
    public void onCreate(@NonNull ViewType view, Bundle savedState) {
    }

    /**
     * 在onCreate之后调用；保留的Presenter遇到重建的视图时，只会再收到这一次回调。
     */
    public void onCreateView(@NonNull ViewType view) {
    }

    public void onPostCreate() {
    }

    public void onDestroyView() {
    }

    public void onDestroy() {
    }

    /*===============================  Activity/Fragment生命周期 */
    public void onStart() {
    }

    public void onRestart() {
    }

    public void onResume() {
    }

    public void onPostResume() {
    }

    public void onResumeFragments() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onSave(Bundle state) {
    }

    public void onRestoreInstanceState(Bundle savedInstanceState) {
    }

    public void onResult(int requestCode, int resultCode, Intent data) {
    }

    public void onNewIntent(Intent intent) {
    }

    public void onContentChanged() {
    }

    public void onUserLeaveHint() {
    }

    public void onBackPressed() {
    }

    public void onLowMemory() {
    }

    public void onTrimMemory(int level) {
    }

    public void onAttachFragment(Fragment fragment) {
    }

    public void onConfigurationChanged(Configuration newConfig) {
    }

    /*===============================  View生命周期 */
    public void onFinishInflate() {
    }

    public void onAttachedToWindow() {
    }

    public void onDetachedFromWindow() {
    }

    public void onVisibilityChanged(View changedView, int visibility) {
    }
}

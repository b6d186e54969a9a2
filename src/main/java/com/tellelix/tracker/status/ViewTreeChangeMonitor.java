package com.tellelix.tracker.status;

/**
 * 当前 Activity 视图树的变化 (由 AppStateManager 挂到 ViewTreeObserver 上)
 */
public interface ViewTreeChangeMonitor {
    void onDraw();

    void onGlobalLayout();

    void onScrollChanged();

    void onGlobalFocusChanged();
}

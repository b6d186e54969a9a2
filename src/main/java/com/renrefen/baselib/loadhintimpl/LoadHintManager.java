/*
 * Switches a target such as an Activity or Fragment between its content and loading, placeholder,
 * error and empty pages built from a LoadHintConfig. Callers use create, then attach, which checks
 * context, target and config, builds a LoadHintService from whichever pages the config defines and
 * registers the target to get a LoadHintController. The show methods then go through that
 * controller and always restore content before showing a page. Reload clicks are mapped to a
 * numeric type for the OnReloadListener. showContentOrRelease releases the controller and clears
 * all state, so attach is needed again before the pages work.
 */
package com.renrefen.baselib.loadhintimpl;

import android.content.Context;
import android.support.annotation.LayoutRes;
import android.view.View;

import com.renrefen.baselib.loadhintimpl.config.LoadHintConfig;
import com.renrefen.baselib.loadhintimpl.loadcallback.EmptyCallback;
import com.renrefen.baselib.loadhintimpl.loadcallback.ErrorCallback;
import com.renrefen.baselib.loadhintimpl.loadcallback.LoadingCallback;
import com.renrefen.baselib.loadhintimpl.loadcallback.PlaceholderCallback;
import com.renrefen.baselib.loadhintimpl.loadhint.callback.Callback;
import com.renrefen.baselib.loadhintimpl.loadhint.core.LoadHintController;
import com.renrefen.baselib.loadhintimpl.loadhint.core.LoadHintService;
import com.renrefen.baselib.util.ObjectUtils;

public class LoadHintManager {

  /**
   * Marker for the reload type int passed to onReload; it lists no allowed values itself.
   */
  public @interface AReloadType {
  }

  public interface OnReloadListener {
    /**
     * 重新加载的回调
     *
     * @param type 重新加载的页面的类型：1 加载、2 占位图、3 错误、4 空数据
     * @param view 重新加载的View对象
     */
    void onReload(@AReloadType int type, View view);
  }

  protected Context context;
  private Object target; // 所关联的目标（例如：Activity、Fragment），不可为空

  private LoadHintService loadService; // 加载服务器，负责创建上下文回调，不可为空

  /**
   * Set only by applyCallbacks once a service exists; while it is null the show methods do
   * nothing.
   */
  private LoadHintController loadHintController; // 加载提醒管理器

  private LoadHintConfig config; // 加载提醒配置类，不可为空

  private OnReloadListener reloadListener; // 重新加载的监听者

  private LoadHintManager() {
    // 私有化，不可直接初始化
  }

  /**
   * This is the only way to get an instance, and it stays unattached until attach succeeds.
   */
  public static LoadHintManager create() {
    return new LoadHintManager();
  }

  /**
   * 初始化最重要的参数
   * @param context 上下文
   * @param target 与视图所关联的目标，例如：Activity、Fragment
   * @param config 加载提醒的配置类
   */
  private boolean init(Context context, Object target, LoadHintConfig config) {
    // A null argument makes attach return before anything is stored, which leaves earlier state
    // untouched.
    if (ObjectUtils.isNull(context)) {
      return false;
    }

    if (ObjectUtils.isNull(target)) {
      return false;
    }

    if (ObjectUtils.isNull(config)) {
      return false;
    }

    this.context = context;
    this.target = target;
    this.config = config;
    return true;
  }

  /**
   * 附着
   * @param context 上下文
   * @param target 与视图所关联的目标，例如：Activity、Fragment
   * @param config 加载提醒的配置类
   * @param reloadable true，表示可以重新加载；false，不允许重新加载
   * @param reloadListener 当重新加载按钮点击之后的回调
   */
  public void attach(Context context, Object target, LoadHintConfig config, boolean reloadable, OnReloadListener reloadListener) {
    // 初始化最重要的参数
    if (!init(context, target, config)) {
      // A failed init also skips storing the reload listener and building the pages.
      return;
    }

    setReloadListener(reloadListener);

    applyCallbacks(reloadable);
  }

  public void showContentOrRelease() {
    reset();
  }

  /**
   * Unlike isAttached, this also requires config; both are false after a reset.
   */
  public boolean isInitialized() {
    return !(ObjectUtils.isNull(target)
            || ObjectUtils.isNull(loadService)
            || ObjectUtils.isNull(loadHintController)
            || ObjectUtils.isNull(config));
  }

  /**
   * 应用回调对象
   */
  private void applyCallbacks(boolean reloadable) {
    // The service is built only once while loadService is set; a second attach without a reset
    // reuses the service made from the first config and only registers the new target.
    if (loadService == null) {
      // 初始化各页面的布局实现类
      LoadingCallback loadingCb = isValidLayout(config.getLoadingLayoutResId(), config.getLoadingView())
              ? new LoadingCallback(config.getLoadingLayoutResId(), config.getLoadingView())
              : null;

      ErrorCallback errorCb = isValidLayout(config.getErrorLayoutResId(), config.getErrorView())
              ? new ErrorCallback(config.getErrorLayoutResId(), config.getErrorView())
              : null;

      EmptyCallback emptyCb = isValidLayout(config.getEmptyLayoutResId(), config.getEmptyView())
              ? new EmptyCallback(config.getEmptyLayoutResId(), config.getEmptyView())
              : null;

      PlaceholderCallback placeholderCb = isValidLayout(config.getPlaceholderLayoutResId(), config.getPlaceholderView())
              ? new PlaceholderCallback(config.getPlaceholderLayoutResId(), config.getPlaceholderView())
              : null;

      // 如果都没实例，没有构建的必要
      if (ObjectUtils.isNull(loadingCb)
              && ObjectUtils.isNull(errorCb)
              && ObjectUtils.isNull(emptyCb)
              && ObjectUtils.isNull(placeholderCb)) {
        // With no valid page, loadService stays null, attach leaves the manager unattached, and
        // every show call returns early.
        return;
      }

      // 构建加载台服务者
      LoadHintService.Builder builder = new LoadHintService.Builder(); // 实例化加载服务器对象
      if (!ObjectUtils.isNull(loadingCb)) builder.addCallback(loadingCb);
      if (!ObjectUtils.isNull(errorCb)) builder.addCallback(errorCb);
      if (!ObjectUtils.isNull(emptyCb)) builder.addCallback(emptyCb);
      // The placeholder, when present, is marked as the service's default callback; without one no
      // default is set here.
      if (!ObjectUtils.isNull(placeholderCb)) builder.addCallback(placeholderCb).setDefaultCallback(PlaceholderCallback.class);
      loadService = builder.build(); // 把加载对象转换为服务器对象

    }

    // Reached only if build returned null, because the case with no pages already left the method
    // above.
    if (ObjectUtils.isNull(loadService)) {
      return;
    }

    // 创建上下文回调控制器
    loadHintController = loadService.register(target, reloadable, new Callback.OnReloadListener() {
      @Override
      public void onReload(View v, Callback callback) {
        // 触发自定义的重新加载的事件
        onReloadRequested(v, callback);
      }
    });
  }

  /**
   * 重新加载的动作请求
   *
   * @param v        被点击的"重新加载"按钮
   * @param callback 当前被显示的页面
   */
  private void onReloadRequested(View v, Callback callback) {
    // Clicks are ignored when there is no listener or no current page.
    if (ObjectUtils.isNull(reloadListener) || ObjectUtils.isNull(callback))
      return;

    int type = -1;

    // Example: a click on the error page arrives with an ErrorCallback and is reported as type 3;
    // a page of any other Callback class leaves -1 and is dropped.
    if (callback instanceof LoadingCallback) type = 1;
    else if (callback instanceof PlaceholderCallback) type = 2;
    else if (callback instanceof ErrorCallback) type = 3;
    else if (callback instanceof EmptyCallback) type = 4;

    if (type == -1) return;

    reloadListener.onReload(type, v);
  }

  /**
   * 显示加载页面
   */
  public void showLoading() {
    showCallback(LoadingCallback.class);
  }

  /**
   * 显示站位图页面
   */
  public void showPlaceholder() {
    showCallback(PlaceholderCallback.class);
  }

  /**
   * 显示错误页面
   */
  public void showError() {
    showCallback(ErrorCallback.class);
  }

  /**
   * 显示空数据页面
   */
  public void showEmpty() {
    showCallback(EmptyCallback.class);
  }

  /**
   * 显示内容页面
   */
  public void showContent() {
    // Only hides the hint pages; unlike showContentOrRelease, it keeps the manager attached for
    // later show calls.
    restoreContent();
  }

  private void showCallback(Class<? extends Callback> callback) {
    // Returns without doing anything before attach, after a reset, or when no page could be built.
    if (!isAttached() || ObjectUtils.isNull(callback))
      return;

    // 先执行恢复
    restoreContent();

    // 显示指定的回调页面
    loadHintController.showCallback(callback);
  }

  private void restoreContent() {
    if (!isAttached()) return;
    loadHintController.showContent();
  }

  private boolean isValidLayout(@LayoutRes int layoutId, View view) {
    // Example: id 0 or -1 with a null view is invalid, so that page is never built, while a
    // non-zero id or any view makes it valid; -1 is also the default used by Layout and
    // CallbackImpl.
    return (layoutId != 0 && layoutId != -1)
            || !ObjectUtils.isNull(view);
  }

  /**
   * 是否已与目标对象和加载台服务建立了关系
   */
  private boolean isAttached() {
    return !ObjectUtils.isNull(target)
            && !ObjectUtils.isNull(loadService)
            && !ObjectUtils.isNull(loadHintController);
  }

  /**
   * 重置所有的数据为null
   */
  private void reset() {
    // The controller is released before its reference is dropped; the other fields are only
    // nulled.
    if (loadHintController != null) {
      // 释放控制器
      loadHintController.release();
    }

    context = null;
    target = null;

    reloadListener = null;

    // Clearing the service makes the next attach rebuild the pages from its new config.
    loadService = null;
    loadHintController = null;

    config = null;
  }

  /**
   * 设置重新加载的监听事件
   *
   * @param listener 监听对象
   */
  public void setReloadListener(OnReloadListener listener) {
    // Can be called after attach to replace the listener, and a reset clears it.
    this.reloadListener = listener;
  }

}

/*
 * Holds, for each of four hint states (loading, error, empty, placeholder), both a layout resource
 * ID and a ready-made View. The fields are written only through the nested Builder, which fills
 * one instance it creates up front. Getters return whatever was set, and nothing here chooses
 * between a state's ID and its View.
 */
package com.renrefen.baselib.loadhintimpl.config;

import android.support.annotation.LayoutRes;
import android.view.View;

/**
 * LoadHint的配置文件
 */
public class LoadHintConfig {

  // 加载页面的布局文件ID
  @LayoutRes
  private int loadingLayoutResId;

  // 加载页面的视图对象
  private View loadingView;

  // 错误页面的布局文件ID
  @LayoutRes
  private int errorLayoutResId;

  // 错误页面的视图对象
  private View errorView;

  // 空数据页面的布局文件ID
  @LayoutRes
  private int emptyLayoutResId;

  // 空数据页面的视图对象
  private View emptyView;

  // 占位图页面的布局文件ID
  @LayoutRes
  private int placeholderLayoutResId;

  // 占位图页面的视图对象
  private View placeholderView;

  /**
   * Returns 0 when never set, since int fields start at zero.
   */
  public int getLoadingLayoutResId() {
    return loadingLayoutResId;
  }

  /**
   * Returns null when never set; the ID for the same state may also be set, and both are kept.
   */
  public View getLoadingView() {
    return loadingView;
  }

  public int getErrorLayoutResId() {
    return errorLayoutResId;
  }

  public View getErrorView() {
    return errorView;
  }

  public int getEmptyLayoutResId() {
    return emptyLayoutResId;
  }

  public View getEmptyView() {
    return emptyView;
  }

  public int getPlaceholderLayoutResId() {
    return placeholderLayoutResId;
  }

  public View getPlaceholderView() {
    return placeholderView;
  }

  public static class Builder {

    /**
     * Created once in the constructor, so every setter writes straight into the same object that
     * build() returns.
     */
    private LoadHintConfig config;

    public Builder() {
      config = new LoadHintConfig();
    }

    public Builder setLoadingLayoutResId(int loadingLayoutResId) {
      config.loadingLayoutResId = loadingLayoutResId;
      return this;
    }

    public Builder setErrorLayoutResId(int errorLayoutResId) {
      config.errorLayoutResId = errorLayoutResId;
      return this;
    }

    public Builder setLoadingView(View loadingView) {
      config.loadingView = loadingView;
      return this;
    }

    public Builder setErrorView(View errorView) {
      config.errorView = errorView;
      return this;
    }

    public Builder setEmptyLayoutResId(int emptyLayoutResId) {
      config.emptyLayoutResId = emptyLayoutResId;
      return this;
    }

    public Builder setEmptyView(View emptyView) {
      config.emptyView = emptyView;
      return this;
    }

    public Builder setPlaceholderLayoutResId(int placeholderLayoutResId) {
      config.placeholderLayoutResId = placeholderLayoutResId;
      return this;
    }

    public Builder setPlaceholderView(View placeholderView) {
      config.placeholderView = placeholderView;
      return this;
    }

    /**
     * 具体的实例请参考：{@link LoadHintConfig}源码
     */
    public LoadHintConfig build() {
      // Returns that shared instance rather than a copy: calling build() twice gives the same
      // object, and setters called afterwards still change it.
      return config;
    }

  }

}

package com.renrefen.clean.web.bridge;

import android.support.v4.app.FragmentActivity;
import android.view.ViewGroup;

/**
 * Callbacks the web page uses to control the native screen that shows it.
 */
public interface WebPageHost {
    /**
     * 处理原生层是否支持下拉刷新
     *
     * @param isSupport true 支持 false 不支持
     */
    void onNativeRefreshEnableConfig(boolean isSupport);

    /**
     * 更新 H5的加载进度框的显示信息
     */
    void onUpdateH5LoadingPage(boolean isShow, boolean onRefresh, final String config);
    /**
     * 更新 H5页面加载进度
     */
    void onUpdateH5LoadingProgress(String config);
    /**
     * 更新当前视图页面的标题
     *
     * @param pageTitle 页面标题
     */
    void onUpdatePageTitle(String pageTitle);
    /**
     * @param config js传给native的配置
     */
    void onPageStatics(Object config);


    /**
     * 活动原生页面的当前显示的activity
     *
     * @return 当前界面
     */
    FragmentActivity onH5AdsLocalActivity();

    /**
     * 获取一个原生界面可操作容器，后面可基于这个容器添加其他界面
     *
     * @return 获取容器
     */
    ViewGroup onH5AdsLocalContainer();
    /**
     * 结束或者关闭自己
     */
    void finishPage();

    /**
     * 返回处理
     */
    void goBack();
    /**
     * 更新标题栏的配置
     */
    void onUpdateTitleBarConfig(Integer titleConfig);

    /**
     * 打开新的页面
     */
    void onOpenNewPage(String url, String title, String openMode, String openUrlType);

    /**
     * config is passed through as given from the page.
     */
    void updateMainBottomMask(Object config);

    /**
     * isDarkText picks dark status bar text; invisible hides the bar.
     */
    void onUpdateStatueBarColor(boolean isDarkText, boolean invisible);

    void onTitleVisibility(boolean visible);

    /**
     * true blocks the back action until it is called again with false.
     */
    void onForceForbidBack(boolean forbid);
}

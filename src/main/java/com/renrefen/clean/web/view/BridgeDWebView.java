/*
 * Hosts a bridge-capable DWebView with a thin progress bar on top, and hands web view setup,
 * in-page back and JS callback wiring to its presenter. Hosts configure it through chained
 * setters, then drive it with loadUrl and callJavascript. resumePresenter and pausePresenter pass
 * page visibility on to the page's JS functions. Detaching does not destroy it, so the host calls
 * destroyWebView and destroyPresenter itself.
 */
package com.renrefen.clean.web.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.webkit.DownloadListener;
import android.widget.FrameLayout;

import com.gx.easttv.core.common.infrastructure.bijection.base.RequiresPresenter;
import com.gx.easttv.core.common.utils.ContextUtils;
import com.gx.easttv.core.common.utils.log.Logger;
import com.renrefen.baselib.base.view.FrameLayoutWrapper;
import com.renrefen.baselib.dsbridge.DWebView;
import com.renrefen.baselib.loadhintimpl.config.LoadHintConfig;
import com.renrefen.baselib.util.ObjectUtils;
import com.renrefen.business.app.widget.progressbar.ProgressListener;
import com.renrefen.business.app.widget.progressbar.WebProgressBar;
import com.renrefen.clean.web.bridge.WebPageHost;
import com.renrefen.clean.web.listener.UrlListener;
import com.renrefen.clean.web.presenter.BridgeDWebViewPresenter;
import com.renrefen.clean.web.util.WebViewCleaner;

@RequiresPresenter(BridgeDWebViewPresenter.class)
public class BridgeDWebView extends FrameLayoutWrapper<BridgeDWebViewPresenter> {
    /**
     * 底层容器
     */
    protected FrameLayout container;

    protected LoadHintConfig loadHintConfig;

    /**
     * 页面回调
     */
    protected UrlListener pageCallback;

    /**
     * 进度回调
     */
    protected ProgressListener progressProxy;

    /**
     * webView
     */
    private DWebView webView;

    /**
     * Kept so that setDownloadListener can tell whether a listener was already applied to the web
     * view.
     */
    private DownloadListener downloadListener;

    /**
     * 第一次进入 onResume页面不调用系统函数
     */
    private boolean firstShow = true;
    /**
     * 是否禁止页面后退
     */
    private boolean forbidBack = false;

    public BridgeDWebView(Context context) {
        super(context);
    }

    public BridgeDWebView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public BridgeDWebView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public BridgeDWebView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }


    public BridgeDWebView setContainer(FrameLayout container) {
        this.container = container;
        return this;
    }

    public BridgeDWebView setLoadHintConfig(LoadHintConfig loadHintConfig) {
        this.loadHintConfig = loadHintConfig;
        return this;
    }

    public BridgeDWebView setPageCallback(UrlListener pageCallback) {
        this.pageCallback = pageCallback;
        return this;
    }

    public BridgeDWebView setForbidBack(boolean forbidBack) {
        this.forbidBack = forbidBack;
        return this;
    }

    /**
     * Does nothing until initView has created the web view. Otherwise the presenter's check runs
     * before every load.
     */
    public void loadUrl(String url) {
        String className = getClass().getSimpleName();
        Logger.d(className + "#loadUrl>>>>> " + url);
        if (ObjectUtils.isNull(webView)) {
            return;
        }
        getPresenter().check();
        webView.loadUrl(url);
    }

    /**
     * 调用js方法
     *
     * @param jsStr
     */
    synchronized public void callJavascript(String jsStr) {
        // Skips a null web view or an empty script. The script is sent through loadUrl, so callers
        // pass a full javascript: URL such as javascript:reloadData().
        if (ObjectUtils.isNull(webView) || ObjectUtils.isEmpty(jsStr)) {
            return;
        }
        Logger.d("js>>" + jsStr);
        webView.loadUrl(jsStr);
    }

    @Override
    public void resumePresenter() {
        // The first resume after initData only clears firstShow. Each later resume asks the page
        // to reload its data and then tells it that it appeared, in that order, before the
        // presenter resumes.
        if (!firstShow) {
            callJavascript("javascript:reloadData()");
            callJavascript("javascript:viewDidAppear()");
        }
        firstShow = false;
        super.resumePresenter();
    }

    @Override
    public void pausePresenter() {
        // The page is told it has disappeared before the presenter is paused.
        callJavascript("javascript:viewDidDisAppear()");
        super.pausePresenter();
    }

    public FrameLayout getContainer() {
        return container;
    }

    public LoadHintConfig getLoadHintConfig() {
        return loadHintConfig;
    }

    public UrlListener getPageCallback() {
        return pageCallback;
    }

    public ProgressListener getProgressProxy() {
        return progressProxy;
    }


    public DWebView getWebView() {
        return webView;
    }

    @Override
    protected void initView() {
        webView = new DWebView(getContext());

        addView(webView, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT));
        // 网页顶部的进度条, 由 presenter 的进度管理驱动
        progressProxy = new WebProgressBar(getContext());
        // Added after the web view, so it draws on top. The height is 2 dp converted to pixels and
        // cut to an int, for example 6 px at density 3.0.
        addView((WebProgressBar) progressProxy, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                (int) (2 * getResources().getDisplayMetrics().density)));
    }

    /**
     * The load hint page wraps this view in its own frame (a detach and re-attach); the hosts
     * destroy the presenter themselves.
     */
    @Override
    protected boolean shouldDestroyOnDetach() {
        return false;
    }

    @Override
    protected void initData() {
        // Resets firstShow, so the first resume after a re-init again skips the JS refresh calls.
        // Setup stops if either the web view or the presenter is missing.
        firstShow = true;
        if (ObjectUtils.isNull(webView) || ObjectUtils.isNull(getPresenter())) {
            return;
        }
        getPresenter().initVebView(webView);
        webView.setHorizontalScrollBarEnabled(false);//水平不显示小方块
        webView.setVerticalScrollBarEnabled(false); //垂直不显示小方块
    }

    @Override
    protected void initListener() {
    }

    /**
     * Destroys the presenter before cleaning the web view, and skips either part when it is null.
     */
    public void destroyWebView() {
        if (!ObjectUtils.isNull(getPresenter())) {
            getPresenter().destroy();
        }

        if (!ObjectUtils.isNull(webView)) {
            WebViewCleaner.destroyWebView(webView);
        }
    }

    /**
     * 尝试是否能后退网页
     *
     * @return true为可以后退，false为不可以后退
     */
    public boolean tryGoBackInPage() {
        if (ObjectUtils.isNull(getPresenter())) {
            return false;
        }
        // Returns false without a presenter. Otherwise the result is the presenter's
        // wbGoBackSuccess for this web view.
        return getPresenter().wbGoBackSuccess(webView);
    }

    public boolean canGoBackInPage() {
        if (ObjectUtils.isNull(webView)) {
            return false;
        }
        return webView.canGoBack();
    }

    public void goBackInPage() {
        if (ObjectUtils.isNull(webView)) {
            return;
        }
        webView.goBack();
    }

    /**
     * 是否禁止页面后退
     */
    public boolean isForbidBack() {
        return forbidBack;
    }

    /**
     * 重新加载页面
     */
    public void reloadPage() {
        if (!ObjectUtils.isNull(webView) && !ContextUtils.isNetworkConnected(getContext())) {
            webView.reload();
        }
    }


    public void setDownloadListener(DownloadListener downloadListener) {
        // The listener is applied only when none was stored before and both the web view and the
        // argument are non-null. A later listener is only recorded, and passing null clears the
        // field, so the next non-null listener is applied.
        if (ObjectUtils.isNull(this.downloadListener) && !ObjectUtils.isNull(webView) && !ObjectUtils.isNull(downloadListener)) {
            webView.setDownloadListener(downloadListener);
        }
        this.downloadListener = downloadListener;
    }


    /**
     * Has no effect without a presenter, so it only works once the presenter is attached.
     */
    public void setOnJsCallBackListener(JsCallBackAdapter listener) {
        if (ObjectUtils.isNull(getPresenter())) {
            return;
        }
        getPresenter().setJsCallBackListenerImpl(listener);
    }


    /**
     * Gives empty bodies to most WebPageHost callbacks and returns null for the ad activity and
     * container. Subclasses override what they handle and still implement the rest, such as
     * onForceForbidBack.
     */
    public static abstract class JsCallBackAdapter implements WebPageHost {

        @Override
        public void onUpdateH5LoadingProgress(String progress) {
        }

        @Override
        public void onUpdateH5LoadingPage(boolean show, boolean immediate, String content) {
        }

        @Override
        public void onOpenNewPage(String type, String path, String title, String url) {
        }

        @Override
        public void updateMainBottomMask(Object bean) {
        }

        @Override
        public void onTitleVisibility(boolean visible) {
        }

        @Override
        public void onUpdatePageTitle(String title) {
        }

        @Override
        public void onUpdateStatueBarColor(boolean isDark, boolean cleanLightMode) {
        }

        @Override
        public void onUpdateTitleBarConfig(Integer seq) {
        }

        @Override
        public void goBack() {
        }

        @Override
        public void finishPage() {
        }

        @Override
        public void onPageStatics(Object bean) {
        }

        @Override
        public FragmentActivity onH5AdsLocalActivity() {
            return null;
        }

        @Override
        public ViewGroup onH5AdsLocalContainer() {
            return null;
        }


    }

}

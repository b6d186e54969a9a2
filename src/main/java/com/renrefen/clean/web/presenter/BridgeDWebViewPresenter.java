/*
 * Connects a DWebView to a delegate page host by building, once each and on first use, a
 * WebViewClient, a WebChromeClient and a JS bridge object, and routing their events onward. Page
 * load events go to the progress manager, an optional event adapter and the view's UrlListener.
 * Bridge callbacks write the title state (isTitleShow, isUserSetTitle, lastPageTitle), which the
 * chrome client also reads when it decides whether to show the document title. Nearly every
 * WebPageHost method here only forwards to the delegate given to setJsCallBackListenerImpl, and
 * does nothing or returns null when none is set. initVebView needs an attached view, and destroy
 * releases the bridge and the progress manager.
 */
package com.renrefen.clean.web.presenter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.lockscreen.news.widget.webView.WebViewInitializer;
import com.renrefen.baselib.base.view.PresenterWrapper;
import com.renrefen.baselib.dsbridge.DWebView;
import com.renrefen.baselib.loadhintimpl.LoadHintManager;
import com.renrefen.baselib.loadhintimpl.config.LoadHintConfig;
import com.renrefen.baselib.toast.ToastUtils;
import com.renrefen.baselib.util.ObjectUtils;
import com.renrefen.business.app.widget.progressbar.ProgressListener;
import com.renrefen.business.app.widget.progressbar.WebProgressManager;
import com.renrefen.clean.R;
import com.renrefen.clean.common.navigation.ActivityNavigator;
import com.renrefen.clean.web.bridge.BridgeWebViewClient;
import com.renrefen.clean.web.bridge.JsBridgeWrapper;
import com.renrefen.clean.web.bridge.WebDownloadHelper;
import com.renrefen.clean.web.bridge.WebPageHost;
import com.renrefen.clean.web.listener.UrlListener;
import com.renrefen.clean.web.listener.WebViewEventAdapter;
import com.renrefen.clean.web.view.BridgeDWebView;
import com.tellelix.tracker.TrackerAgent;

/**
 * Acts as the WebPageHost for the bridge and client, while relaying each call to a second
 * WebPageHost that does the real UI work.
 */
public class BridgeDWebViewPresenter extends PresenterWrapper<BridgeDWebView> implements WebPageHost {
    private BridgeWebViewClient progressBarWebViewClient;    //DWebView WebViewClient
    private WebChromeClient webChromeClient;   // WebChromeClient
    /**
     * Stays null when the view offers no progress proxy, so every use is null-checked.
     */
    private WebProgressManager progressHelper;

    private boolean isTitleShow; //当前页面title是否显示
    private String lastPageTitle; //H5页面传来的title
    private boolean isUserSetTitle = false;   //用户或H5是否设置过title了

    private JsBridgeWrapper mJsBridgeWrapper;  //js bridge 辅助类
    private WebPageHost jsCallBackListenerImpl;   //页面回调的实际实现
    private WebViewEventAdapter onWebViewClientListener;   //WebView 页面加载事件监听

    /**
     * Built once and cached. getContext is called here without a view check, so the first call
     * must come while the view is attached. Each callback that touches title state returns early
     * once the view is gone.
     */
    private JsBridgeWrapper getJsBridgeWrapper() {
        if (!ObjectUtils.isNull(mJsBridgeWrapper)) {
            return mJsBridgeWrapper;
        }
        mJsBridgeWrapper = new JsBridgeWrapper(getContext());
        mJsBridgeWrapper.setPageCallback(new JsBridgeWrapper.BridgeListenerAdapter() {
            @Override
            public void onTitleUpdated(String title) {
                if (ObjectUtils.isNull(getView())) {
                    return;
                }
                // Setting isUserSetTitle stops onProgressChanged from later overwriting this title
                // with the document title.
                isTitleShow = true;
                isUserSetTitle = true;
                lastPageTitle = title;
                onUpdatePageTitle(lastPageTitle);
            }

            @Override
            public void openPage(String type, String url, String tag, boolean isHideTitle, boolean isForbidBack,
                                 String extendData) {
                if (ObjectUtils.isNull(getView()) || ObjectUtils.isEmpty(url)) {
                    return;
                }
                // Only the url and the two flags reach the navigator; an empty url opens nothing.
                ActivityNavigator.openWebPageNoTitle(getContext(), url, isHideTitle, isForbidBack);
            }

            @Override
            public void onTitleVisibilityChanged(boolean isShow) {
                if (ObjectUtils.isNull(getView())) {
                    return;
                }
                isTitleShow = isShow;
                onTitleVisibility(isTitleShow);
                // When the bar becomes visible again it is filled with the last title from H5.
                // That title is null if H5 never sent one.
                if (isTitleShow) {
                    onUpdatePageTitle(lastPageTitle);
                }
            }

            @Override
            public void onRefreshEnableChanged(boolean enable, String extendData) {
                onNativeRefreshEnableConfig(enable);
            }

            @Override
            public void onStatusBarFontChanged(boolean isDarkFont, boolean isStatusBarInvisible) {
                // Exceptions from the host are swallowed, so a failed status bar update does not
                // reach the JS call.
                try {
                    onUpdateStatueBarColor(isDarkFont, isStatusBarInvisible);
                } catch (Exception e) {
                }
            }

            @Override
            public void onLoadingPageUpdated(boolean isShow, boolean isError, String reason) {
                onUpdateH5LoadingPage(isShow, isError, reason);
            }

            @Override
            public void onFinishPage() {
                finishPage();
            }

            @Override
            public void onTitleBarColorChanged(String colorHex) {
                try {
                    // Color.parseColor throws on a malformed string. The exception is ignored, so
                    // the title bar keeps its current color.
                    onUpdateTitleBarConfig(Color.parseColor(colorHex));
                } catch (Exception e) {
                }
            }

            @Override
            public void onForbidBackChanged(boolean isForbidBack) {
                onForceForbidBack(isForbidBack);
            }

            @Override
            public void onGoBack() {
                // Qualified so the call reaches the presenter's goBack, which hands it to the
                // delegate.
                BridgeDWebViewPresenter.this.goBack();
            }

        });
        return mJsBridgeWrapper;
    }

    /**
     * Throws a NullPointerException when the view is detached, so callers check getView first.
     */
    private Context getContext() {
        return getView().getContext();
    }

    private UrlListener getPageCallbackProxy() {
        if (ObjectUtils.isNull(getView())) {
            return null;
        }
        return getView().getPageCallback();
    }

    /**
     * Cached after the first build. It accepts every URL and has no error page URL of its own.
     */
    private BridgeWebViewClient getProgressBarWebViewClient() {
        if (!ObjectUtils.isNull(progressBarWebViewClient)) {
            return progressBarWebViewClient;
        }
        progressBarWebViewClient = new BridgeWebViewClient() {
            @Override
            public boolean shouldHandleUrl(String url) {
                return true;
            }

            @Override
            protected String getErrorPageUrl() {
                return null;
            }

            @Override
            protected boolean shouldOverrideCustom(WebView view, String url) {
                // URL interception through the download helper happens only while back navigation
                // is forbidden and the view is attached; otherwise the base client handles the URL.
                if (ObjectUtils.isNull(getView()) || !getView().isForbidBack()) {
                    return false;
                }
                return WebDownloadHelper.shouldInterceptUrl(getJsBridgeWrapper(), view, url, true);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // super runs first, then the progress manager, then the optional adapter, so both
                // listeners see the base client's state after it has handled the event.
                super.onPageFinished(view, url);
                if (!ObjectUtils.isNull(progressHelper)) {
                    progressHelper.onPageFinished(view, url);
                }
                if (!ObjectUtils.isNull(onWebViewClientListener)) {
                    onWebViewClientListener.onPageFinished(view, url);
                }
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                if (!ObjectUtils.isNull(progressHelper)) {
                    progressHelper.onPageStarted(view, url, favicon);
                }
                if (!ObjectUtils.isNull(onWebViewClientListener)) {
                    onWebViewClientListener.onPageStarted(view, url, favicon);
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                if (!ObjectUtils.isNull(progressHelper)) {
                    progressHelper.onReceivedError(view, errorCode, description, failingUrl);
                }
                if (!ObjectUtils.isNull(onWebViewClientListener)) {
                    onWebViewClientListener.onReceivedError(view, errorCode, description, failingUrl);
                }
                // An error hides the H5 loading layer before the error page is shown, so the
                // loading layer does not stay visible over the error page.
                onUpdateH5LoadingPage(false);
                showErrorPage();
            }
        };
        progressBarWebViewClient.setPageListener(new BridgeWebViewClient.PageListener() {
            @Override
            public void onNavigate(String url) {
                // The view's UrlListener is read on every event because the view may detach
                // between events.
                UrlListener pageCallbackProxy = getPageCallbackProxy();
                if (!ObjectUtils.isNull(pageCallbackProxy)) {
                    pageCallbackProxy.onNavigate(url);
                }
            }

            @Override
            public void onStart(String url) {
                UrlListener pageCallbackProxy = getPageCallbackProxy();
                if (!ObjectUtils.isNull(pageCallbackProxy)) {
                    pageCallbackProxy.onStart(url);
                }

                // Only http or https starts clear the hint page. A start for about:blank or a
                // javascript: URL leaves it showing.
                if (URLUtil.isHttpsUrl(url) || URLUtil.isHttpUrl(url)) {
                    dismissHintPage();
                }
            }

            @Override
            public void onFinish(String url) {
                UrlListener pageCallbackProxy = getPageCallbackProxy();
                if (!ObjectUtils.isNull(pageCallbackProxy)) {
                    pageCallbackProxy.onFinish(url);
                }

                if (URLUtil.isHttpsUrl(url) || URLUtil.isHttpUrl(url)) {
                    // Counters are reset only when a real http or https page finishes, so
                    // non-network loads do not clear them.
                    progressBarWebViewClient.resetCounters();
                }

                // Every finish, whatever the scheme, hides the H5 loading layer.
                onUpdateH5LoadingPage(false);
            }
        });
        return progressBarWebViewClient;
    }

    /**
     * Reads getView() without a null check. The manager is created only once the proxy exists, and
     * then kept; until then this returns null.
     */
    private WebProgressManager getProgressHelper() {
        ProgressListener progressProxy = getView().getProgressProxy();
        if (ObjectUtils.isNull(progressHelper) && !ObjectUtils.isNull(progressProxy)) {
            progressHelper = new WebProgressManager(progressProxy);
        }
        return progressHelper;
    }

    private WebChromeClient getWebChromeClient() {
        if (!ObjectUtils.isNull(webChromeClient)) {
            return webChromeClient;
        }
        // The progress manager is looked up when the chrome client is first built. check() retries
        // later if the proxy was not ready yet.
        progressHelper = getProgressHelper();
        webChromeClient = new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                //运营统计功能：设置网页加载的进度百分比
                TrackerAgent.trackOnProgressChanged(view, newProgress);
                String title = view.getTitle();
                // The document title is used only while the title bar is shown and H5 has not set
                // a title. Example: after onTitleUpdated("A"), a later page title "B" is ignored
                // here.
                if (!ObjectUtils.isBlank(title) && !isUserSetTitle && isTitleShow) {
                    onUpdatePageTitle(title);
                }
                if (!ObjectUtils.isNull(progressHelper)) {
                    // Progress goes to the tracker first, then the progress manager, then the
                    // adapter, each independently.
                    progressHelper.onProgressChanged(view, newProgress);
                }
                if (!ObjectUtils.isNull(onWebViewClientListener)) {
                    onWebViewClientListener.onProgressChanged(view, newProgress);
                }
            }
        };
        return webChromeClient;
    }

    /**
     * 初始化 {@link DWebView} 的 {@link android.webkit.WebViewClient} 和 {@link WebChromeClient} 等信息
     *
     * @param webView {@link DWebView}
     */
    public void initVebView(DWebView webView) {
        // setWebContentsDebuggingEnabled is static, so it turns off remote debugging for every
        // WebView in the process.
        DWebView.setWebContentsDebuggingEnabled(false);
        WebViewInitializer.initialize(webView);
        webView.setWebChromeClient(getWebChromeClient());
        webView.setWebViewClient(getProgressBarWebViewClient());
        // The same cached wrapper is used by shouldOverrideCustom, so the URL interception and the
        // page JS share one bridge instance.
        mJsBridgeWrapper = getJsBridgeWrapper();
        // Page scripts reach the bridge's methods through the namespace "MegatronJsNative".
        webView.addJavascriptObject(mJsBridgeWrapper, "MegatronJsNative");
    }

    /**
     * Returns true only when the client reports that it stepped back in the WebView history. The
     * caller can close the page when this returns false.
     */
    public boolean wbGoBackSuccess(WebView webView) {
        BridgeWebViewClient webViewClient = getProgressBarWebViewClient();
        if (ObjectUtils.isNull(webViewClient)) {
            return false;
        }
        return webViewClient.goBackInHistory(webView);
    }


    public void setJsCallBackListenerImpl(WebPageHost jsCallBackListenerImpl) {
        this.jsCallBackListenerImpl = jsCallBackListenerImpl;
    }

    /**
     * Releases only what was created; either object may still be null if initVebView never ran.
     */
    public void destroy() {
        if (!ObjectUtils.isNull(mJsBridgeWrapper)) {
            mJsBridgeWrapper.release();
        }
        if (!ObjectUtils.isNull(progressHelper)) {
            progressHelper.finish();
        }
    }

    /**
     * Retries creating the progress manager for the case where the view had no progress proxy when
     * the chrome client was built.
     */
    public void check() {
        if (ObjectUtils.isNull(progressHelper)) {
            progressHelper = getProgressHelper();
        }
    }

    @Override
    public FragmentActivity onH5AdsLocalActivity() {
        if (!ObjectUtils.isNull(jsCallBackListenerImpl)) {
            return jsCallBackListenerImpl.onH5AdsLocalActivity();
        }
        return null;
    }

    @Override
    public ViewGroup onH5AdsLocalContainer() {
        if (!ObjectUtils.isNull(jsCallBackListenerImpl)) {
            return jsCallBackListenerImpl.onH5AdsLocalContainer();
        }
        return null;
    }

    public void setOnWebViewClientListener(WebViewEventAdapter onWebViewClientListener) {
        this.onWebViewClientListener = onWebViewClientListener;
    }

    @Override
    public void onOpenNewPage(String url, String openType, String zhenjin, String pageTitle) {
        if (!ObjectUtils.isNull(jsCallBackListenerImpl)) {
            jsCallBackListenerImpl.onOpenNewPage(url, openType, zhenjin, pageTitle);
        }
    }

    @Override
    public void goBack() {
        if (!ObjectUtils.isNull(jsCallBackListenerImpl)) {
            jsCallBackListenerImpl.goBack();
        }
    }

    @Override
    public void finishPage() {
        if (!ObjectUtils.isNull(jsCallBackListenerImpl)) {
            jsCallBackListenerImpl.finishPage();
        }
    }

    @Override
    public void onPageStatics(Object jsonString) {
        if (!ObjectUtils.isNull(jsCallBackListenerImpl)) {
            jsCallBackListenerImpl.onPageStatics(jsonString);
        }
    }

    @Override
    public void onUpdatePageTitle(String title) {
        if (!ObjectUtils.isNull(jsCallBackListenerImpl)) {
            jsCallBackListenerImpl.onUpdatePageTitle(title);
        }
    }

    @Override
    public void onUpdateStatueBarColor(boolean isDarkFont, boolean isStatusBarInvisible) {
        if (!ObjectUtils.isNull(jsCallBackListenerImpl)) {
            jsCallBackListenerImpl.onUpdateStatueBarColor(isDarkFont, isStatusBarInvisible);
        }
    }

    /**
     * Both hint accessors read from the view without a null check.
     */
    @Override
    public LoadHintConfig getLoadHintManagerConfig() {
        return getView().getLoadHintConfig();
    }

    @Override
    public Object getLoadHintManagerHintContainer() {
        return getView().getContainer();
    }

    @Override
    public void onReload(@LoadHintManager.AReloadType int type, View v) {
        // super.onReload is skipped when the view is gone.
        if (ObjectUtils.isNull(getView())) {
            return;
        }
        super.onReload(type, v);
        // Only types 3 and 4 trigger a reload here; any other type gets just the base handling.
        switch (type) {
            case 3:
            case 4:
                // When offline, the user gets a toast and the error page, and no reload is tried.
                if (!ObjectUtils.isNetworkConnected(getContext())) {
                    ToastUtils.showShortRes(R.string.error_net_unavailable);
                    showErrorPage();
                    return;
                }
                if (!ObjectUtils.isNull(progressBarWebViewClient)) {
                    // Counters are cleared before reloading so the new load starts from zero.
                    progressBarWebViewClient.resetCounters();
                }
                webViewReload();
                break;
            default:
                break;
        }
    }

    private void webViewReload() {
        getView().reloadPage();
    }

    @Override
    public void onUpdateH5LoadingPage(boolean showLoading, boolean showError, String content) {
        if (!ObjectUtils.isNull(jsCallBackListenerImpl)) {
            jsCallBackListenerImpl.onUpdateH5LoadingPage(showLoading, showError, content);
        }
    }

    /**
     * Loading-only variant: never shows the error state and passes empty content.
     */
    private void onUpdateH5LoadingPage(boolean showLoading) {
        onUpdateH5LoadingPage(showLoading, false, "");
    }

    @Override
    public void onUpdateH5LoadingProgress(String json) {
        if (!ObjectUtils.isNull(jsCallBackListenerImpl)) {
            jsCallBackListenerImpl.onUpdateH5LoadingProgress(json);
        }
    }

    @Override
    public void onUpdateTitleBarConfig(Integer color) {
        if (!ObjectUtils.isNull(jsCallBackListenerImpl)) {
            jsCallBackListenerImpl.onUpdateTitleBarConfig(color);
        }
    }

    @Override
    public void onTitleVisibility(boolean isTitleShow) {
        if (!ObjectUtils.isNull(jsCallBackListenerImpl)) {
            jsCallBackListenerImpl.onTitleVisibility(isTitleShow);
        }
    }

    @Override
    public void onNativeRefreshEnableConfig(boolean enable) {
        if (!ObjectUtils.isNull(jsCallBackListenerImpl)) {
            jsCallBackListenerImpl.onNativeRefreshEnableConfig(enable);
        }
    }

    @Override
    public void onForceForbidBack(boolean isForbidBack) {
        if (!ObjectUtils.isNull(jsCallBackListenerImpl)) {
            jsCallBackListenerImpl.onForceForbidBack(isForbidBack);
        }
    }

    @Override
    public void updateMainBottomMask(Object jsonObject) {
        if (!ObjectUtils.isNull(jsCallBackListenerImpl)) {
            jsCallBackListenerImpl.updateMainBottomMask(jsonObject);
        }
    }
}

/*
 * WebViewClient that routes link clicks, counts page start and finish events and loads a local
 * error page when a load fails. shouldOverrideUrlLoading handles navigation and, on API 21,
 * records the history size that goBackInHistory later steps through. onReceivedError sets
 * errorCode, and while it is nonzero onPageStarted and onPageFinished report onNavigate instead of
 * onStart and onFinish. resetCounters clears it again. Subclasses change routing through the
 * protected hooks.
 */
package com.renrefen.clean.web.bridge;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.webkit.SslErrorHandler;
import android.webkit.WebBackForwardList;
import android.webkit.WebHistoryItem;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.gx.easttv.core.common.utils.ContextUtils;
import com.gx.easttv.core.common.utils.log.Logger;
import com.gx.easttv.core.common.utils.text.Preconditions;
import com.my.sdk.stpush.common.inner.Constants;
import com.renrefen.baselib.util.ObjectUtils;
import com.renrefen.clean.common.navigation.ActivityNavigator;

public class BridgeWebViewClient extends WebViewClient {
    /**
     * Last code passed to onReceivedError; 0 means no error since the last resetCounters.
     */
    public int errorCode = 0;
    /**
     * 错误页面的URL
     */
    private String errorPageUrl;
    /**
     * 开始加载的次数
     */
    public int startCount = 0;
    /**
     * 加载结束的次数
     */
    private int finishCount = 0;
    /**
     * API 21 下记录的历史列表大小
     */
    private int backListSize;
    /**
     * API 21 下返回时使用的历史位置
     */
    private int historyIndex;
    /**
     * 用回调的方式，监听 起始结束的页面地址
     */
    private PageListener pageListener;

    /**
     * 更新错误页面的Url
     */
    private void updateErrorPageUrl() {
        errorPageUrl = getErrorPageUrl();
    }

    /**
     * Subclasses may return another page; an empty value stops both error paths from loading
     * anything.
     */
    protected String getErrorPageUrl() {
        return "file:///android_asset/error.html";
    }

    public void setPageListener(PageListener pageListener) {
        this.pageListener = pageListener;
    }

    /**
     * 返回到上个界面的方式
     *
     * @return 是否已处理返回
     */
    public boolean goBackInHistory(WebView view) {
        boolean goBack = false;
        // Only on API 21 is the history walked by hand. historyIndex starts at the size recorded
        // in shouldOverrideUrlLoading and each call steps one lower, so with size 3 the first call
        // loads index 2 and the next loads index 1. This branch never falls back to canGoBack.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP) {
            WebBackForwardList web = view.copyBackForwardList();
            if (ObjectUtils.isNull(web)) {
                return goBack;
            }

            // The index is lowered before the checks, so it stays lowered even when a check below
            // returns false.
            historyIndex--;
            WebHistoryItem item = web.getItemAtIndex(historyIndex);
            if (ObjectUtils.isNull(item)) {
                return goBack;
            }

            String currentUrl = item.getUrl();

            if (Preconditions.isEmpty(Preconditions.nullToEmpty(currentUrl))) {
                return goBack;
            }

            view.loadUrl(currentUrl);
            return true;
        }

        if (view.canGoBack()) {
            view.goBack();
            return true;
        }

        return goBack;
    }

    protected boolean shouldOverrideCustom(WebView view, String url) {
        return false;
    }

    protected boolean isBlockedUrl(String url) {
        return false;
    }

    /**
     * 重置内置的错误码等一些条件
     */
    public void resetCounters() {
        // Clearing errorCode and both counters lets the next load report onStart and onFinish
        // again instead of onNavigate.
        if (errorCode != 0) {
            errorCode = 0;
        }
        startCount = 0;
        finishCount = 0;
    }

    /**
     * Returning false skips the external-app step for non-http(s) urls and goes straight to the
     * custom hook.
     */
    protected boolean shouldHandleUrl(String url) {
        return true;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        Logger.d("shouldOverrideUrlLoading>>" + url);
        // Runs on every routed navigation, so historyIndex is reset to the current list size
        // before any back step.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP) {
            WebBackForwardList web = view.copyBackForwardList();
            backListSize = web.getSize();

            historyIndex = backListSize;
        }

        Logger.d("url>>" + url);
        if (shouldHandleUrl(url)) {
            try {
                // 非 http/https 的地址交给外部打开
                if (!Preconditions.startsWith(url, Constants.HTTP)
                        && !Preconditions.startsWith(url, Constants.HTTPS)) {
                    ActivityNavigator.openExternalUrl(view.getContext(), url);
                    return true;
                }
            } catch (Exception e) {
                // If the external open throws, the error page is shown instead and the click is
                // still consumed.
                e.printStackTrace();
                String errorPageUrl = getErrorPageUrl();
                if (!ObjectUtils.isBlank(errorPageUrl)) {
                    view.loadUrl(errorPageUrl);
                }

                return true;
            }
        }

        // 交于外部处理特定的一些特殊处理
        if (shouldOverrideCustom(view, url)) {
            return true;
        }

        // The base result lets the WebView load the url itself; any other url is loaded explicitly
        // below and consumed.
        if (isBlockedUrl(url)) {
            return super.shouldOverrideUrlLoading(view, url);
        }

        view.loadUrl(url);
        return true;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        Logger.d("url>>" + url);
        startCount++;

        // With no error, only the first start since resetCounters reports onStart; after an error,
        // every start reports onNavigate.
        if (errorCode == 0) {
            if (null != pageListener && startCount == 1) {
                pageListener.onStart(url);
            }
        } else {
            if (null != pageListener) {
                pageListener.onNavigate(url);
            }
        }

        super.onPageStarted(view, url, favicon);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        Logger.d("url>>" + url);
        finishCount++;
        // Same rule as onPageStarted, counted with finishCount.
        if (errorCode == 0) {
            if (null != pageListener && finishCount == 1) {
                pageListener.onFinish(url);
            }
        } else {
            if (null != pageListener) {
                pageListener.onNavigate(url);
            }
        }

        super.onPageFinished(view, url);
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        // Storing the code switches later page callbacks to onNavigate until resetCounters.
        this.errorCode = errorCode;
        updateErrorPageUrl();

        // Shows the error page only when the view's context is still alive.
        if (!ObjectUtils.isEmpty(errorPageUrl)
                && !ObjectUtils.isNull(view)
                && ContextUtils.isAlive(view.getContext())) {
            Logger.d("failingUrl>>" + failingUrl + "\nerrorCode>>" + errorCode + "\ndescription>>" + description);

            view.loadUrl(errorPageUrl);
        }
        super.onReceivedError(view, errorCode, description, failingUrl);
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        // 证书校验失败时不继续加载
        handler.cancel();
    }

    /**
     * Receives page events filtered by errorCode and by the start and finish counts.
     */
    public interface PageListener {
        void onStart(String url);
        void onFinish(String url);
        void onNavigate(String url);
    }
}

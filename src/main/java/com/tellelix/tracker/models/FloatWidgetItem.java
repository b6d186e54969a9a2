/*
 * Holds what identifies one tracked widget: its id, name and page name. It also holds either a
 * weak reference to a native View or, when the widget sits inside a WebView, a flag, a weak
 * reference to that WebView and the element's path in the page. Plain getters and setters with no
 * checks connect these fields.
 */
package com.tellelix.tracker.models;

import android.view.View;
import android.webkit.WebView;

import java.lang.ref.WeakReference;

public class FloatWidgetItem {
    private String widgetId;
    private String widgetName;
    private String pageName;
    /**
     * view 弱引用 避免内存泄露
     */
    private WeakReference<View> mView;

    /**
     * 是不是内嵌WebView中的元素
     */
    private boolean isWebViewWidget = false;
    /**
     * WebView弱引用
     */
    private WeakReference<WebView> mWebView;
    /**
     * WebView 中元素在页面结构中的识别路径
     */
    private String webViewWidgetPath;
    public String getWidgetId() {
        return widgetId;
    }

    public void setWidgetId(String widgetId) {
        this.widgetId = widgetId;
    }

    public String getWidgetName() {
        return widgetName;
    }

    public void setWidgetName(String widgetName) {
        this.widgetName = widgetName;
    }

    public String getPageName() {
        return pageName;
    }

    public void setPageName(String pageName) {
        this.pageName = pageName;
    }

    /**
     * Returns null if never set, and the referent may already be cleared, so callers must check
     * get() before use.
     */
    public WeakReference<View> getmView() {
        return mView;
    }

    public void setmView(WeakReference<View> mView) {
        this.mView = mView;
    }

    public boolean isWebViewWidget() {
        return isWebViewWidget;
    }

    /**
     * Defaults to false. When true, the WebView reference and webViewWidgetPath are the fields
     * that locate the element.
     */
    public void setWebViewWidget(boolean webViewWidget) {
        isWebViewWidget = webViewWidget;
    }

    public WeakReference<WebView> getmWebView() {
        return mWebView;
    }

    public void setmWebView(WeakReference<WebView> mWebView) {
        this.mWebView = mWebView;
    }

    public String getWebViewWidgetPath() {
        return webViewWidgetPath;
    }

    public void setWebViewWidgetPath(String webViewWidgetPath) {
        this.webViewWidgetPath = webViewWidgetPath;
    }
}

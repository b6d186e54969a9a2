/*
 * Tears down a WebView: detaches it from its parent, stops loading, turns off JavaScript, clears
 * cache, history and content, then destroys it. A null view is ignored, and any exception is
 * logged and swallowed.
 */
package com.renrefen.clean.web.util;

import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.WebView;

import com.gx.easttv.core.common.utils.log.Logger;

public class WebViewCleaner {
    public static void destroyWebView(WebView webView) {
        if (webView != null) {
            try {
                ViewParent parent = webView.getParent();
                // The parent is cast to ViewGroup, and the view is removed before destroy is
                // called.
                if (parent != null) {
                    ((ViewGroup) parent).removeView(webView);
                }
                webView.stopLoading();
                webView.getSettings().setJavaScriptEnabled(false);
                webView.clearCache(true);
                webView.clearHistory();
                webView.clearView();
                webView.removeAllViews();
                webView.destroy();
            } catch (Exception e) {
                Logger.d(e);
            }
        }
    }
}

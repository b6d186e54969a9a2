package com.lockscreen.news.widget.webView;

import android.os.Build;
import android.webkit.WebSettings;
import android.webkit.WebView;

/**
 * 网页的通用设置：开启 JavaScript 与本地存储，按页面宽度适配，允许 https 页面加载 http 资源
 */
public class WebViewInitializer {
    public static void initialize(WebView webView) {
        if (webView == null) {
            return;
        }
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setDomStorageEnabled(true);
        settings.setDatabaseEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setDefaultTextEncodingName("UTF-8");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
    }
}

package com.tellelix.tracker.manager;

import android.webkit.WebView;

import com.tellelix.tracker.R;
import com.tellelix.tracker.utils.HookJsHelper;

/**
 * 给 WebView 注入 js 桥
 */
public class JsBridgeManager {

    /**
     * 每个 WebView 只注入一次, 注入的 HookJsHelper 存在它的 R.integer.track_js tag 里
     */
    public static void hookWebViewIfNeeded(WebView webView) {
        if (webView == null || webView.getTag(R.integer.track_js) != null) {
            return;
        }
        webView.setTag(R.integer.track_js, new HookJsHelper(webView));
    }
}

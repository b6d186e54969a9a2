/*
 * Empty callbacks for page start, finish, load error and progress events; subclasses override only
 * the ones they need.
 */
package com.renrefen.clean.web.listener;

import android.graphics.Bitmap;
import android.webkit.WebView;

public class WebViewEventAdapter {
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
    }

    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
    }

    public void onPageFinished(WebView view, String url) {
    }

    public void onProgressChanged(android.webkit.WebView view, int newProgress) {
    }
}

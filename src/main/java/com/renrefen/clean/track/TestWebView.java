/*
 * WebView subclass that adds nothing but a context-only constructor.
 */
package com.renrefen.clean.track;

import android.content.Context;
import android.webkit.WebView;

public class TestWebView extends WebView {
    public TestWebView(Context context) {
        super(context);
    }
}

/*
 * Callbacks for page start, finish and navigation urls.
 */
package com.renrefen.clean.web.listener;

public interface UrlListener {
    void onNavigate(String url);

    void onStart(String url);

    void onFinish(String url);
}

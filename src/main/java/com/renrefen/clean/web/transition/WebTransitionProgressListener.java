/*
 * Links page load events to the loading overlay: a page start fades it in and a page finish fades
 * it out, navigation events do nothing, and a null layout makes every callback return at once.
 */
package com.renrefen.clean.web.transition;

import com.renrefen.baselib.util.ObjectUtils;
import com.renrefen.clean.web.listener.UrlListener;

public class WebTransitionProgressListener implements UrlListener {

    private WebTransitionProgressFrameLayout progressLayout;

    public WebTransitionProgressListener(WebTransitionProgressFrameLayout progressLayout) {
        this.progressLayout = progressLayout;
    }

    @Override
    public void onNavigate(String url) {
    }

    @Override
    public void onStart(String url) {
        if (ObjectUtils.isNull(progressLayout)) {
            return;
        }
        progressLayout.show(false);
    }

    @Override
    public void onFinish(String url) {
        if (ObjectUtils.isNull(progressLayout)) {
            return;
        }
        progressLayout.hide(false);
    }
}

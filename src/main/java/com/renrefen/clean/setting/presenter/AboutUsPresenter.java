/*
 * Opens the privacy policy and service agreement as in-app web pages from the about screen, each
 * with its title taken from the view's string resources and its address from the configured URLs.
 * Both methods do nothing when the view is no longer valid.
 */
package com.renrefen.clean.setting.presenter;

import com.gx.easttv.core.common.utils.ContextUtils;
import com.renrefen.baselib.base.activity_fragment.PresenterWrapper;
import com.renrefen.clean.R;
import com.renrefen.clean.common.navigation.ActivityNavigator;
import com.renrefen.clean.config.ApiUrls;
import com.renrefen.clean.setting.view.AboutUsActivity;

public class AboutUsPresenter extends PresenterWrapper<AboutUsActivity> {

    /**
     * 隐私协议页面.
     */
    public void toPolicy() {
        if (ContextUtils.isInvalid(getView())) {
            return;
        }
        ActivityNavigator.openWebPageWithOptions(getView(), getView().getString(R.string.privacy_policy_title), ApiUrls.policyUrl, true, true, true);
    }

    /**
     * 服务协议页面.
     */
    public void toProtocol() {
        if (ContextUtils.isInvalid(getView())) {
            return;
        }
        ActivityNavigator.openWebPageWithOptions(getView(), getView().getString(R.string.service_agreement_title), ApiUrls.serviceUrl, true, true, true);
    }

}

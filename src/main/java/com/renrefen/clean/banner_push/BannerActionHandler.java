/*
 * Acts on a banner: location type 2 switches to the task tab. Otherwise a non-blank forward URL
 * opens in the in-app web page using the application context, and a blank one does nothing.
 */
package com.renrefen.clean.banner_push;

import android.app.Activity;

import com.gx.easttv.core.common.utils.ContextUtils;
import com.renrefen.baselib.AppContext;
import com.renrefen.baselib.util.NumberParser;
import com.renrefen.baselib.util.ObjectUtils;
import com.renrefen.clean.common.bean.Banner;
import com.renrefen.clean.common.navigation.ActivityNavigator;
import com.renrefen.clean.main.TopActivityManager;

public class BannerActionHandler {

    /**
     * Also ignores the click while the activity is finishing. isFinish closes the calling activity
     * only in the task-tab case, never after a web page opens.
     */
    public static void handleBannerClick(Activity activity, boolean isFinish, Banner banner) {
        if (ObjectUtils.isEmpty(banner)) {
            return;
        }
        if (ContextUtils.isActivityFinishing(activity)) {
            return;
        }

        if(NumberParser.isEqual("2",banner.getLocationType())){
            TopActivityManager.getInstance().showTaskTab();
            if(isFinish){
                activity.finish();
            }
            return;
        }

        if (ObjectUtils.isBlank(banner.getForwardUrl())) {
            return;
        }

        // 跳转WEB
        ActivityNavigator.openWebPageSimple(AppContext.getContext(), banner.getForwardUrl());
    }

    /**
     * Same routing without an activity, so nothing is finished and no finishing check is made.
     */
    public static void handleBannerJump(Banner banner) {
        if (ObjectUtils.isEmpty(banner)) {
            return;
        }

        if(NumberParser.isEqual("2",banner.getLocationType())){
            TopActivityManager.getInstance().showTaskTab();
            return;
        }

        if (ObjectUtils.isBlank(banner.getForwardUrl())) {
            return;
        }

        // 跳转WEB
        ActivityNavigator.openWebPageSimple(AppContext.getContext(), banner.getForwardUrl());
    }
}

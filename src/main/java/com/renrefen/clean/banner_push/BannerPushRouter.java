/*
 * Routes a banner push to where it leads. dispatch runs the access and login checks in
 * BannerPushDispatcher, and once they pass, route maps the open type to a web page, an outer URI
 * view, a main tab or an external app link. applyLoginRules turns the server's login type into the
 * push's needLogin and supportVisitor flags, which the dispatcher's checks read.
 */
package com.renrefen.clean.banner_push;

import android.content.Context;

import com.renrefen.baselib.util.NumberParser;
import com.renrefen.baselib.util.ObjectUtils;
import com.renrefen.clean.banner_push.bean.BannerPushJump;
import com.renrefen.clean.common.navigation.ActivityNavigator;
import com.renrefen.clean.main.TopActivityManager;

public class BannerPushRouter {

    public interface BannerRouteCallback {
        void onSuccess();

        void onFailure();
    }

    /**
     * Fails at once on a missing context or push. Otherwise the outcome comes from the
     * dispatcher's checks and then from route.
     */
    public static void dispatch(final Context context, final BannerPushJump pushJump, final BannerRouteCallback callback) {
        if (ObjectUtils.isEmpty(context) || ObjectUtils.isEmpty(pushJump)) {
            notifyFailure(callback);
            return;
        }

        prepareJump(pushJump);

        // The URL handed back is not used; route reads the forward URL from pushJump itself.
        BannerPushDispatcher.checkAndJump(context, pushJump, new BannerPushDispatcher.DispatchCallback<String>() {
            @Override
            public void onSuccess(String url) {
                route(context, pushJump, callback);
            }

            @Override
            public void onFailure() {
                notifyFailure(callback);
            }
        });
    }

    private static void openCleanPage() {
        TopActivityManager.getInstance().showCleanTab();
    }

    private static void openVideoPage() {
        TopActivityManager.getInstance().showVideoTab();
    }

    private static void openMinePage() {
        TopActivityManager.getInstance().showMineTab();
    }

    private static void openTaskPage() {
        TopActivityManager.getInstance().showTaskTab();
    }

    /**
     * A blank URL is dropped without notice, while route still reports success for this type.
     */
    private static void wakeUpApp(final Context context, String url) {
        if (ObjectUtils.isEmpty(context) || ObjectUtils.isBlank(url)) {
            return;
        }
        ActivityNavigator.openExternalUrl(context, url);
    }

    /**
     * Only the context is checked; title and url go to the web page as given.
     */
    private static void openWeb(final Context context, String title, String url) {
        if (ObjectUtils.isEmpty(context)) {
            return;
        }
        ActivityNavigator.openWebPage(context, title, url);
    }

    private static void openWebOuter(final Context context, String url) {
        if (ObjectUtils.isEmpty(context) || ObjectUtils.isEmptyString(url)) {
            return;
        }
        ActivityNavigator.openUriView(context, url);
    }

    private static void notifyFailure(BannerRouteCallback callback) {
        if (ObjectUtils.isEmpty(callback)) {
            return;
        }
        callback.onFailure();
    }

    private static void notifySuccess(BannerRouteCallback callback) {
        if (ObjectUtils.isEmpty(callback)) {
            return;
        }
        callback.onSuccess();
    }

    public static void prepareJump(BannerPushJump pushJump) {
        if (ObjectUtils.isEmpty(pushJump)) {
            return;
        }
    }



    /**
     * Example: "1" gives needLogin true and supportVisitor false, "2" makes both true, and "3"
     * makes both false.
     */
    public static void applyLoginRules(BannerPushJump pushJump, String loginType) {
        if (ObjectUtils.isEmpty(pushJump)) {
            return;
        }
        // 1 : 需要登录才能继续（无游客）
        // 2 : 需要登录才能继续（支持游客）
        // 其他 : 不需要登录
        pushJump.setNeedLogin(NumberParser.isEqual("1", loginType) || NumberParser.isEqual("2", loginType));
        pushJump.setSupportVisitor(NumberParser.isEqual(loginType, "2"));
    }

    /**
     * Reports success for each known open type once its opener has run, even if the opener
     * returned early on empty input. A blank or unknown type reports failure. The String switch is
     * case-sensitive, so "web" falls through to default.
     */
    public static void route(final Context context, final BannerPushJump pushJump, final BannerRouteCallback callback) {
        if (ObjectUtils.isEmpty(context) || ObjectUtils.isEmpty(pushJump)) {
            notifyFailure(callback);
            return;
        }

        String openType = pushJump.getOpenType();
        if (ObjectUtils.isBlank(openType)) {
            notifyFailure(callback);
            return;
        }

        boolean success = true;
        switch (openType) {
            case "WEB":
                openWeb(context, pushJump.getTitle(), pushJump.getForwardUrl());
                break;
            case "WEB_OUTER":
                openWebOuter(context, pushJump.getForwardUrl());
                break;
            case "PAGE_VIDEO":
                openVideoPage();
                break;
            case "PAGE_CLEAN":
                openCleanPage();
                break;
            case "PAGE_MINE":
                openMinePage();
                break;
            case "PAGE_TASK":
                openTaskPage();
                break;
            case "SCHEME_WAKEUP_APP":
                wakeUpApp(context, pushJump.getForwardUrl());
                break;
            default:
                success = false;
                break;
        }

        if (success) {
            notifySuccess(callback);
        } else {
            notifyFailure(callback);
        }
    }
}

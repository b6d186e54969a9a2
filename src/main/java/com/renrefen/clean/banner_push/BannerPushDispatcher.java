/*
 * Decides whether a banner push may go ahead and hands back its forward URL through a callback.
 * checkAndJump checks input and network, then checkLoginAndJump either goes straight to jumpToUrl
 * or registers a one-shot activity listener. In that case it opens the login page with the
 * listener's tag and checks access again when that page finishes. Results reach the caller only
 * through notifySuccess or notifyFailure, which skip a null callback.
 */
package com.renrefen.clean.banner_push;

import android.app.Activity;
import android.content.Context;

import com.gx.easttv.core.common.utils.log.Logger;
import com.renrefen.baselib.toast.ToastUtils;
import com.renrefen.baselib.util.ObjectUtils;
import com.renrefen.business.app.account.manager.AccountManager;
import com.renrefen.clean.banner_push.bean.BannerPushJump;
import com.renrefen.clean.common.activity_listener.ActivityDetailsListenerRegister;
import com.renrefen.clean.common.activity_listener.listener.OnActivityDetailsListener;
import com.renrefen.clean.common.navigation.ActivityNavigator;

public class BannerPushDispatcher {

    /**
     * onSuccess receives the forward URL; onFailure carries no reason.
     */
    public interface DispatchCallback<T> {
        void onSuccess(T t);

        void onFailure();
    }

    public static void checkAndJump(final Context context, final BannerPushJump pushJump, final DispatchCallback<String> callback) {
        if (ObjectUtils.isEmpty(pushJump) || ObjectUtils.isEmpty(context)) {
            notifyFailure(callback);
            return;
        }

        // Without a network the user sees a toast and the caller gets a failure, before any login
        // page can open.
        if (!ObjectUtils.isNetworkAvailable(context)) {
            ToastUtils.showShortText("网络开小差了，请稍后重试");
            notifyFailure(callback);
            return;
        }
        BannerPushRouter.prepareJump(pushJump);

        if (pushJump.isNeedCheckAliLogin()) {
            checkLoginAndJump(context, pushJump, new DispatchCallback<String>() {
                @Override
                public void onSuccess(String url) {
                    notifySuccess(callback, url);
                }

                @Override
                public void onFailure() {
                    notifyFailure(callback);
                }
            });
            return;
        }
        checkLoginAndJump(context, pushJump, callback);
    }

    /**
     * When the push needs an activity URL, both source type and id must be non-empty or the jump
     * fails. In every other case the stored forward URL is passed on unchanged.
     */
    private static void jumpToUrl(final Context context, final BannerPushJump pushJump, final DispatchCallback<String> callback) {
        if (ObjectUtils.isEmpty(context) || ObjectUtils.isEmpty(pushJump)) {
            notifyFailure(callback);
            return;
        }
        String sourceType = null;
        String typeId = null;
        boolean isNeedRequestActUrl = pushJump.isNeedRequestActUrl();
        Logger.info("isNeedRequestActUrl>>" + pushJump.isNeedRequestActUrl());
        if (isNeedRequestActUrl) {
            sourceType = pushJump.getSourceType();
            typeId = pushJump.getId();
            Logger.info("type>>" + sourceType + "\ntypeId>>" + typeId);
            if (ObjectUtils.isEmptyString(sourceType) || ObjectUtils.isEmptyString(typeId)) {
                notifyFailure(callback);
                return;
            }
            pushJump.getOpenType();
        }
        notifySuccess(callback, pushJump.getForwardUrl());
    }

    /**
     * True only if login is required, the user is logged in, and either visitors are allowed or
     * the login is third-party. For example, needLogin true, logged in, supportVisitor false and
     * not third-party gives false. It returns false whenever login is not required, so callers
     * test isNeedLogin first.
     */
    public static boolean isAccessAllowed(final Context context, final BannerPushJump pushJump) {
        if (ObjectUtils.isEmpty(pushJump) || ObjectUtils.isEmpty(context)) {
            return false;
        }
        return pushJump.isNeedLogin() && AccountManager.getInstance(context).isLogin() && (pushJump.isSupportVisitor() || AccountManager.getInstance(context).isThirdPartyLogin());
    }

    private static void checkLoginAndJump(final Context context, final BannerPushJump pushJump, final DispatchCallback<String> callback) {
        if (ObjectUtils.isEmpty(pushJump) || ObjectUtils.isEmpty(context)) {
            notifyFailure(callback);
            return;
        }


        if (!pushJump.isNeedLogin()) {
            jumpToUrl(context, pushJump, callback);
            return;
        }

        if (isAccessAllowed(context, pushJump)) {
            jumpToUrl(context, pushJump, callback);
            return;
        }
        // 先去登录，登录页结束后再判断是否可以跳转
        OnActivityDetailsListener listener = new OnActivityDetailsListener() {
            @Override
            public void onFinish(Activity activity, String str, String str1) {
                ActivityDetailsListenerRegister.getInstance().unRegisterActivityDetailsListener(this);
                Logger.debug("onFinish>>" + activity.getClass().getName() + "\nstr>>" + str + "\nstr1>>" + str1);
                if (isAccessAllowed(context, pushJump)) {
                    jumpToUrl(context, pushJump, callback);
                    return;
                }
                notifyFailure(callback);
            }

            @Override
            public void onError(Activity activity) {
                ActivityDetailsListenerRegister.getInstance().unRegisterActivityDetailsListener(this);
                Logger.debug("_onError>>" + activity.getClass().getName());
                notifyFailure(callback);
            }
        };
        // The tag made from the listener goes to the login page along with the registration, tying
        // that page's finish events to this listener. Any earlier registration of the same
        // listener is removed first.
        String tag = ActivityDetailsListenerRegister.getTag(listener);
        ActivityDetailsListenerRegister.getInstance().unRegisterActivityDetailsListener(listener);
        ActivityDetailsListenerRegister.getInstance().registerActivityDetailsListener(tag, listener);
        ActivityNavigator.openBannerPushLogin(context, tag, pushJump);
    }

    private static void notifyFailure(DispatchCallback<String> callback) {
        if (ObjectUtils.isEmpty(callback)) {
            return;
        }
        callback.onFailure();
    }

    private static void notifySuccess(DispatchCallback<String> callback, String url) {
        if (ObjectUtils.isEmpty(callback)) {
            return;
        }
        callback.onSuccess(url);
    }
}

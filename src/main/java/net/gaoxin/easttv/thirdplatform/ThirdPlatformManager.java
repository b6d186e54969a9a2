package net.gaoxin.easttv.thirdplatform;

import android.content.Context;

import net.gaoxin.easttv.thirdplatform.login.ALoginPlatform;
import net.gaoxin.easttv.thirdplatform.login.ThirdPartyLoginListener;
import net.gaoxin.easttv.thirdplatform.login.ThirdPartyLoginResult;
import net.gaoxin.easttv.thirdplatform.login.user.ThirdPartyUserInfo;
import net.gaoxin.easttv.thirdplatform.login.user.WeChatUser;
import net.gaoxin.easttv.thirdplatform.util.CheckUtils;

import wechatservice.WeChatService;

/**
 * 第三方登录管理
 */
public final class ThirdPlatformManager {

    /**
     * The login in flight; a result that arrives after release or after a newer login is dropped.
     */
    private static Object loginSession;

    private ThirdPlatformManager() {
    }

    /**
     * 平台客户端是否已安装
     */
    public static boolean isPlatformInstalled(@ALoginPlatform int platform, Context context) {
        if (platform != ALoginPlatform.WECHAT) {
            return false;
        }
        WeChatService service = ThirdPlatform.weChat(context);
        return !CheckUtils.isEmpty(service) && service.isInstalled();
    }

    /**
     * 授权登录并拉取用户资料
     */
    public static void login(Context context, @ALoginPlatform int platform, ThirdPartyLoginListener listener) {
        login(context, platform, true, false, listener);
    }

    /**
     * 授权登录
     *
     * @param needUser     是否拉取平台用户资料
     * @param needAuthCode 是否回传授权码（交给服务端换取用户信息时需要）
     */
    public static void login(Context context, @ALoginPlatform final int platform, final boolean needUser,
                             final boolean needAuthCode, final ThirdPartyLoginListener listener) {
        if (CheckUtils.isEmpty(listener)) {
            return;
        }
        if (platform != ALoginPlatform.WECHAT) {
            listener.onLoginFailure(new IllegalArgumentException("unsupported login platform " + platform));
            return;
        }
        WeChatService service = ThirdPlatform.weChat(context);
        if (CheckUtils.isEmpty(service)) {
            listener.onLoginFailure(new IllegalStateException("ThirdPlatform is not initialized"));
            return;
        }
        if (!service.isInstalled()) {
            listener.onLoginFailure(new IllegalStateException("WeChat is not installed"));
            return;
        }
        final Object session = new Object();
        loginSession = session;
        service.authorize(new WeChatService.AuthCallback() {
            @Override
            public void onAuthorized(WeChatService.Authorization authorization) {
                if (loginSession != session) {
                    return;
                }
                ThirdPlatform.log("login authorized: " + authorization.openId);
                ThirdPartyUserInfo userInfo = new ThirdPartyUserInfo(needAuthCode ? authorization.code : null);
                WeChatUser user = needUser ? new WeChatUser(authorization.openId, authorization.unionId,
                        authorization.nickname, authorization.sex, authorization.avatarUrl) : null;
                listener.onLoginSuccess(new ThirdPartyLoginResult(platform, userInfo, user));
            }

            @Override
            public void onDenied(String reason) {
                if (loginSession == session) {
                    listener.onLoginFailure(new IllegalStateException(reason));
                }
            }
        });
    }

    /**
     * 释放当前登录，之后到达的结果不再回调
     */
    public static void release() {
        loginSession = null;
    }
}

/*
 * Runs a third-party platform login and turns the returned platform user into a LoginInfo for the
 * caller. The platform manager is released before the login starts and again in each of the three
 * outcomes before the callback runs. On success the nickname, gender, avatar, uid and union id are
 * copied into a new LoginInfo handed to onSuccess.
 */
package com.renrefen.clean.setting.presenter;

import android.content.Context;

import com.renrefen.baselib.util.ObjectUtils;
import com.renrefen.business.app.account.bean.LoginInfo;
import com.renrefen.business.app.account.bean.Oauth2AccessToken;

import net.gaoxin.easttv.thirdplatform.ThirdPlatformManager;
import net.gaoxin.easttv.thirdplatform.login.ALoginPlatform;
import net.gaoxin.easttv.thirdplatform.login.ThirdPartyLoginListener;
import net.gaoxin.easttv.thirdplatform.login.ThirdPartyLoginResult;
import net.gaoxin.easttv.thirdplatform.login.user.PlatformUser;
import net.gaoxin.easttv.thirdplatform.login.user.WeChatUser;

/**
 * 三方登录
 */
public class ThirdPartyLoginHelper {

    public static <T> void login(final Context context, final @ALoginPlatform int platform, final LoginCallback<T> callback) {
        // A null context returns silently, without calling any callback method.
        if (ObjectUtils.isNull(context) || ObjectUtils.isNull(platform)) {
            return;
        }
        ThirdPlatformManager.release();
        ThirdPlatformManager.login(context, platform, new ThirdPartyLoginListener() {
            @Override
            public void onLoginFailure(Exception e) {
                ThirdPlatformManager.release();
                // Failures reach the caller with code -1 and the exception's message.
                callback.onError(-1, e.getMessage());
            }

            @Override
            public void onLoginSuccess(ThirdPartyLoginResult result) {
                ThirdPlatformManager.release();
                PlatformUser user = result.getUser();
                buildLoginInfo(platform, user, callback);
            }

            @Override
            public void onLoginCancel() {
                ThirdPlatformManager.release();
                callback.onCancel();
            }
        });
    }

    private static <T> void buildLoginInfo(@ALoginPlatform int platform, PlatformUser user, LoginCallback<T> callback) {
        if (
                ObjectUtils.isNull(platform) ||
                        ObjectUtils.isNull(user) ||
                        ObjectUtils.isNull(callback)
                ) {
            return;
        }
        LoginInfo info = new LoginInfo();
        info.setNickname(user.getNickname());
        // Gender values 1 and 2 are kept; any other value, for example 0 or 3, becomes 0.
        switch (user.getGender()) {
            case 1:
                info.setSex(1);
                break;
            case 2:
                info.setSex(2);
                break;
            default:
                info.setSex(0);
                break;
        }
        info.setFigureurl(user.getAvatarUrl());
        // Only the uid is set on the token; the union id goes on the LoginInfo itself.
        Oauth2AccessToken token = new Oauth2AccessToken();
        token.setUid(user.getUid());
        // The user is cast to WeChatUser to read the union id, so this path expects a WeChat user.
        String unionid = ((WeChatUser) user).getUnionid();
        info.setOauthToken(token);
        info.setUnionid(unionid);
        // The result is cast unchecked to T, so callers should use a LoginCallback whose T is
        // LoginInfo.
        callback.onSuccess((T) info);
    }

    public interface LoginCallback<T> {
        void onSuccess(T result);

        void onError(int code, String message);

        void onCancel();
    }

}

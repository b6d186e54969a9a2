package net.gaoxin.easttv.thirdplatform.login;

import android.support.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 可登录的第三方平台
 */
@IntDef({ALoginPlatform.WECHAT})
@Retention(RetentionPolicy.SOURCE)
public @interface ALoginPlatform {
    /**
     * 微信
     */
    int WECHAT = 2;
}

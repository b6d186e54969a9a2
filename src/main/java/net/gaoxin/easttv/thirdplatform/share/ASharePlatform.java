package net.gaoxin.easttv.thirdplatform.share;

import android.support.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 可分享的第三方平台
 */
@IntDef({ASharePlatform.WECHAT, ASharePlatform.WECHAT_MOMENTS})
@Retention(RetentionPolicy.SOURCE)
public @interface ASharePlatform {
    /**
     * 微信好友
     */
    int WECHAT = 3;
    /**
     * 微信朋友圈
     */
    int WECHAT_MOMENTS = 4;
}

package net.gaoxin.easttv.thirdplatform.login;

import net.gaoxin.easttv.thirdplatform.login.user.PlatformUser;
import net.gaoxin.easttv.thirdplatform.login.user.ThirdPartyUserInfo;

/**
 * 第三方登录结果：授权信息，以及（要求拉取时）平台用户资料
 */
public class ThirdPartyLoginResult {

    @ALoginPlatform
    private final int platform;
    private final ThirdPartyUserInfo userInfo;
    private final PlatformUser user;

    public ThirdPartyLoginResult(@ALoginPlatform int platform, ThirdPartyUserInfo userInfo, PlatformUser user) {
        this.platform = platform;
        this.userInfo = userInfo;
        this.user = user;
    }

    /**
     * 授权信息
     */
    public ThirdPartyUserInfo getUserInfo() {
        return userInfo;
    }

    /**
     * 平台用户资料，登录时未要求拉取则为 null
     */
    public PlatformUser getUser() {
        return user;
    }

    @Override
    public String toString() {
        return "ThirdPartyLoginResult{platform=" + platform + ", userInfo=" + userInfo + ", user=" + user + '}';
    }
}

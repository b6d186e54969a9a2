package net.gaoxin.easttv.thirdplatform.login.user;

/**
 * 第三方授权信息
 */
public class ThirdPartyUserInfo {

    private final String authCode;

    public ThirdPartyUserInfo(String authCode) {
        this.authCode = authCode;
    }

    /**
     * 授权码，登录时未要求回传则为 null
     */
    public String getAuthCode() {
        return authCode;
    }

    @Override
    public String toString() {
        return "ThirdPartyUserInfo{authCode=" + authCode + '}';
    }
}

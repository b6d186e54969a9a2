package net.gaoxin.easttv.thirdplatform.login.user;

/**
 * 微信用户资料，多一个开放平台内统一的 unionid
 */
public class WeChatUser extends PlatformUser {

    private final String unionid;

    public WeChatUser(String openId, String unionid, String nickname, int gender, String avatarUrl) {
        super(openId, nickname, gender, avatarUrl);
        this.unionid = unionid;
    }

    public String getUnionid() {
        return unionid;
    }
}

package net.gaoxin.easttv.thirdplatform.login.user;

/**
 * 第三方平台用户资料
 */
public class PlatformUser {

    private final String uid;
    private final String nickname;
    private final int gender;
    private final String avatarUrl;

    public PlatformUser(String uid, String nickname, int gender, String avatarUrl) {
        this.uid = uid;
        this.nickname = nickname;
        this.gender = gender;
        this.avatarUrl = avatarUrl;
    }

    /**
     * 平台内的用户标识（微信为 openid）
     */
    public String getUid() {
        return uid;
    }

    public String getNickname() {
        return nickname;
    }

    /**
     * 性别：1 男，2 女，0 未知
     */
    public int getGender() {
        return gender;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{uid=" + uid + ", nickname=" + nickname + ", gender=" + gender + '}';
    }
}

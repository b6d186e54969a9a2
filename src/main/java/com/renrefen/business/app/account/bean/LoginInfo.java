package com.renrefen.business.app.account.bean;

import java.io.Serializable;

/**
 * 某一登录平台（0 设备，1 手机号，2 微信）下的用户信息
 */
public class LoginInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    private String nickname;
    private String figureurl;
    private String account;
    private int sex;
    private int platform;
    private String regDate;
    private String unionid;
    private Oauth2AccessToken oauthToken;

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getFigureurl() {
        return figureurl;
    }

    public void setFigureurl(String figureurl) {
        this.figureurl = figureurl;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public void setPlatform(int platform) {
        this.platform = platform;
    }

    public String getRegDate() {
        return regDate;
    }

    public void setRegDate(String regDate) {
        this.regDate = regDate;
    }

    public String getUnionid() {
        return unionid;
    }

    public void setUnionid(String unionid) {
        this.unionid = unionid;
    }

    public void setOauthToken(Oauth2AccessToken oauthToken) {
        this.oauthToken = oauthToken;
    }

    /**
     * 第三方平台的 openid，取自授权信息；没有授权信息时为 null
     */
    public String getOpenId() {
        return oauthToken == null ? null : oauthToken.getUid();
    }
}

package com.renrefen.business.app.account.bean;

import java.io.Serializable;

/**
 * 第三方授权信息，uid 即第三方平台的 openid
 */
public class Oauth2AccessToken implements Serializable {
    private static final long serialVersionUID = 1L;

    private String uid;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }
}

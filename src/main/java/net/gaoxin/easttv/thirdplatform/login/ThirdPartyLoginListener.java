package net.gaoxin.easttv.thirdplatform.login;

/**
 * 第三方登录结果，每次登录只回调其中一个
 */
public interface ThirdPartyLoginListener {

    void onLoginSuccess(ThirdPartyLoginResult result);

    void onLoginFailure(Exception e);

    void onLoginCancel();
}

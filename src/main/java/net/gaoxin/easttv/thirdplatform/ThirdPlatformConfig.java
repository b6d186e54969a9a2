package net.gaoxin.easttv.thirdplatform;

/**
 * 第三方平台配置：各平台的 appId 与调试开关，在 {@link ThirdPlatform#init} 时交给平台
 */
public class ThirdPlatformConfig {

    private static ThirdPlatformConfig instance;

    private String qqAppId;
    private String wxAppId;
    private String wxAppSecret;
    private boolean debug;

    private ThirdPlatformConfig() {
    }

    public static synchronized ThirdPlatformConfig getInstance() {
        if (instance == null) {
            instance = new ThirdPlatformConfig();
        }
        return instance;
    }

    public ThirdPlatformConfig setQqAppId(String qqAppId) {
        this.qqAppId = qqAppId;
        return this;
    }

    public ThirdPlatformConfig setWxAppId(String wxAppId) {
        this.wxAppId = wxAppId;
        return this;
    }

    public ThirdPlatformConfig setWxAppSecret(String wxAppSecret) {
        this.wxAppSecret = wxAppSecret;
        return this;
    }

    public ThirdPlatformConfig setDebug(boolean debug) {
        this.debug = debug;
        return this;
    }

    String getWxAppId() {
        return wxAppId;
    }

    boolean isDebug() {
        return debug;
    }
}

package wechatservice;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.io.File;
import java.util.UUID;

/**
 * Stand-in for the WeChat client and its open SDK (a sign-in and share service that no registry
 * serves, not rebuilt here). It answers as the service would, plainly: an app registered with an
 * app id may authorize, and gets back a fresh auth code with the signed-in user (openid, unionid,
 * nickname, sex, avatar); a share request with its content is accepted. The user is this device's
 * own: made once, kept in the service's preferences and handed back at every authorization. Every
 * answer arrives later on the main thread, as the client's answers do.
 */
public final class WeChatService {

    public interface AuthCallback {
        void onAuthorized(Authorization authorization);

        void onDenied(String reason);
    }

    public interface ShareCallback {
        void onShared();

        void onFailed(String reason);
    }

    /** What one authorization hands back. sex: 0 unknown, 1 male, 2 female. */
    public static final class Authorization {
        public final String code;
        public final String openId;
        public final String unionId;
        public final String nickname;
        public final int sex;
        public final String avatarUrl;

        Authorization(String code, String openId, String unionId, String nickname, int sex, String avatarUrl) {
            this.code = code;
            this.openId = openId;
            this.unionId = unionId;
            this.nickname = nickname;
            this.sex = sex;
            this.avatarUrl = avatarUrl;
        }
    }

    private static final String PREFS = "wechat_service_stand_in";
    private static WeChatService instance;

    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private String appId;

    private WeChatService(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized WeChatService get(Context context) {
        if (instance == null) {
            instance = new WeChatService(context);
        }
        return instance;
    }

    /** Registers the calling app; requests of an app that did not register are refused. */
    public void register(String appId) {
        this.appId = appId;
    }

    /** The stand-in stands for a client that is installed. */
    public boolean isInstalled() {
        return true;
    }

    public void authorize(final AuthCallback callback) {
        if (TextUtils.isEmpty(appId)) {
            deny(callback, "app not registered");
            return;
        }
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String openId = prefs.getString("openid", null);
        if (openId == null) {
            openId = "o" + UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString("openid", openId)
                    .putString("unionid", "u" + UUID.randomUUID().toString().replace("-", ""))
                    .apply();
        }
        final Authorization authorization = new Authorization(UUID.randomUUID().toString().replace("-", ""),
                openId, prefs.getString("unionid", ""), "微信用户" + openId.substring(1, 7), 0, "");
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onAuthorized(authorization);
            }
        });
    }

    /**
     * Shares to a friend (timeline false) or to the moments (timeline true): text alone, a web page
     * (url with title, description and an optional thumb file) or a picture file.
     */
    public void share(boolean timeline, String text, String title, String description, String url,
                      File picture, final ShareCallback callback) {
        String refusal = null;
        if (TextUtils.isEmpty(appId)) {
            refusal = "app not registered";
        } else if (picture != null && !picture.isFile()) {
            refusal = "no picture at " + picture;
        } else if (TextUtils.isEmpty(text) && TextUtils.isEmpty(url) && picture == null) {
            refusal = "nothing to share";
        }
        final String reason = refusal;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (reason == null) {
                    callback.onShared();
                } else {
                    callback.onFailed(reason);
                }
            }
        });
    }

    private void deny(final AuthCallback callback, final String reason) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onDenied(reason);
            }
        });
    }
}

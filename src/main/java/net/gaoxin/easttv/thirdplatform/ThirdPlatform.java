package net.gaoxin.easttv.thirdplatform;

import android.content.Context;
import android.util.Log;

import net.gaoxin.easttv.thirdplatform.provider.network.NetworkProvider;
import net.gaoxin.easttv.thirdplatform.provider.network.UrlResultCallback;
import net.gaoxin.easttv.thirdplatform.share.ASharePlatform;
import net.gaoxin.easttv.thirdplatform.share.ShareListener;
import net.gaoxin.easttv.thirdplatform.share.download.ImageDownloader;
import net.gaoxin.easttv.thirdplatform.util.CheckUtils;

import java.io.File;

import wechatservice.WeChatService;

/**
 * 第三方平台入口：初始化配置与网络能力，分享文本、网页与图片
 */
public final class ThirdPlatform {

    private static final String TAG = "ThirdPlatform";

    private static ThirdPlatformConfig config;
    private static NetworkProvider networkProvider;
    /**
     * The share in flight; a result that arrives after release or after a newer share is dropped.
     */
    private static Object shareSession;

    private ThirdPlatform() {
    }

    public static void init(ThirdPlatformConfig platformConfig, NetworkProvider provider) {
        config = platformConfig;
        networkProvider = provider;
    }

    public static NetworkProvider getNetworkProvider() {
        return networkProvider;
    }

    /**
     * 取已注册 appId 的微信服务；未初始化或没有 appId 时为 null
     */
    static WeChatService weChat(Context context) {
        if (CheckUtils.isEmpty(config) || CheckUtils.isEmpty(config.getWxAppId()) || CheckUtils.isEmpty(context)) {
            return null;
        }
        WeChatService service = WeChatService.get(context);
        service.register(config.getWxAppId());
        return service;
    }

    static void log(String message) {
        if (!CheckUtils.isEmpty(config) && config.isDebug()) {
            Log.d(TAG, message);
        }
    }

    /**
     * 分享文本
     */
    public static void shareText(Context context, @ASharePlatform int platform, String text, ShareListener listener) {
        if (CheckUtils.isEmpty(text)) {
            fail(listener, new IllegalArgumentException("text is empty"));
            return;
        }
        share(context, platform, text, null, null, null, null, listener);
    }

    /**
     * 分享网页；网页链接先交给 App 加载确认，缩略图下载失败时不带缩略图分享
     */
    public static void shareWebPage(final Context context, @ASharePlatform final int platform, final String title,
                                    final String desc, String url, final String imgUrl, final ShareListener listener) {
        if (CheckUtils.isEmpty(url) || CheckUtils.isEmpty(networkProvider)) {
            fail(listener, new IllegalArgumentException("url is empty or ThirdPlatform is not initialized"));
            return;
        }
        final Object pending = new Object();
        shareSession = pending;
        networkProvider.loadUrl(url, new UrlResultCallback() {
            @Override
            public void onResult(final String pageUrl) {
                if (shareSession != pending) {
                    return;
                }
                if (CheckUtils.isEmpty(pageUrl)) {
                    fail(listener, new IllegalArgumentException("url is empty"));
                    return;
                }
                if (CheckUtils.isEmpty(imgUrl)) {
                    share(context, platform, null, title, desc, pageUrl, null, listener);
                    return;
                }
                resolveImage(context, imgUrl, new ImageDownloader.Callback<File>() {
                    @Override
                    public void onSuccess(File thumb) {
                        if (shareSession != pending) {
                            return;
                        }
                        share(context, platform, null, title, desc, pageUrl, thumb, listener);
                    }

                    @Override
                    public void onFailure(int code, String message) {
                        if (shareSession != pending) {
                            return;
                        }
                        share(context, platform, null, title, desc, pageUrl, null, listener);
                    }
                });
            }
        });
    }

    /**
     * 分享图片
     *
     * @param image 图片地址（http/https 或本地路径）或图片文件
     */
    public static void shareImage(final Context context, @ASharePlatform final int platform, Object image,
                                  final ShareListener listener) {
        final Object pending = new Object();
        shareSession = pending;
        ImageDownloader.Callback<File> shareFile = new ImageDownloader.Callback<File>() {
            @Override
            public void onSuccess(File file) {
                if (shareSession != pending) {
                    return;
                }
                share(context, platform, null, null, null, null, file, listener);
            }

            @Override
            public void onFailure(int code, String message) {
                if (shareSession != pending) {
                    return;
                }
                fail(listener, new IllegalStateException("image unavailable: " + code + " " + message));
            }
        };
        if (image instanceof File) {
            shareFile.onSuccess((File) image);
        } else if (image instanceof String && !CheckUtils.isEmpty(image)) {
            resolveImage(context, (String) image, shareFile);
        } else {
            fail(listener, new IllegalArgumentException("unsupported image: " + image));
        }
    }

    /**
     * 释放当前分享，之后到达的结果不再回调
     */
    public static void release() {
        shareSession = null;
    }

    private static void resolveImage(Context context, String image, final ImageDownloader.Callback<File> callback) {
        if (!image.startsWith("http://") && !image.startsWith("https://")) {
            callback.onSuccess(new File(image));
            return;
        }
        if (CheckUtils.isEmpty(context)) {
            callback.onFailure(ImageDownloader.ERROR_PARAMS, "context is null");
            return;
        }
        File dir = new File(context.getCacheDir(), "thirdplatform");
        File target = new File(dir, "share_" + Integer.toHexString(image.hashCode()) + ".jpg");
        ImageDownloader.download(target.getAbsolutePath(), image, new ImageDownloader.Callback<String>() {
            @Override
            public void onSuccess(String path) {
                callback.onSuccess(new File(path));
            }

            @Override
            public void onFailure(int code, String message) {
                callback.onFailure(code, message);
            }
        });
    }

    private static void share(Context context, int platform, String text, String title, String desc, String url,
                              File picture, final ShareListener listener) {
        if (platform != ASharePlatform.WECHAT && platform != ASharePlatform.WECHAT_MOMENTS) {
            fail(listener, new IllegalArgumentException("unsupported share platform " + platform));
            return;
        }
        WeChatService service = weChat(context);
        if (CheckUtils.isEmpty(service)) {
            fail(listener, new IllegalStateException("ThirdPlatform is not initialized"));
            return;
        }
        if (!service.isInstalled()) {
            fail(listener, new IllegalStateException("WeChat is not installed"));
            return;
        }
        final Object session = new Object();
        shareSession = session;
        log("share to " + platform + ": " + (url != null ? url : text != null ? text : picture));
        service.share(platform == ASharePlatform.WECHAT_MOMENTS, text, title, desc, url, picture,
                new WeChatService.ShareCallback() {
                    @Override
                    public void onShared() {
                        if (shareSession == session && !CheckUtils.isEmpty(listener)) {
                            listener.onSuccess();
                        }
                    }

                    @Override
                    public void onFailed(String reason) {
                        if (shareSession == session) {
                            fail(listener, new IllegalStateException(reason));
                        }
                    }
                });
    }

    private static void fail(ShareListener listener, Exception e) {
        log("share failed: " + e);
        if (!CheckUtils.isEmpty(listener)) {
            listener.onFailure(e);
        }
    }
}

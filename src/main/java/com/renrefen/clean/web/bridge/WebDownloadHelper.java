/*
 * Decides whether a WebView click should be taken over by native code, and sends apk links to the
 * system download manager. shouldInterceptUrl acts only on the news feed. There, handleHitTest
 * downloads urls ending in .apk, or opens links and images in a simple web page depending on the
 * view's hit test result. A true return means the url was taken over.
 */
package com.renrefen.clean.web.bridge;

import android.content.Context;
import android.webkit.WebView;
import android.webkit.WebView.HitTestResult;

import com.gx.easttv.core.common.utils.log.Logger;
import com.gx.easttv.core.common.utils.text.Preconditions;
import com.renrefen.baselib.util.ObjectUtils;
import com.renrefen.clean.common.navigation.ActivityNavigator;
import com.renrefen.clean.common.system_download.SystemDownloadManager;
import com.renrefen.clean.common.system_download.SystemFileDownloadConfig;

public final class WebDownloadHelper {
    private final static String TAG = "b";

    public static void startDownload(Context context, String downloadUrl) {
        // Builds a download config from the url and passes it to the shared SystemDownloadManager,
        // with no url checks of its own.
        SystemFileDownloadConfig config = SystemFileDownloadConfig.create(context, downloadUrl);
        SystemDownloadManager.getInstance().download(context, config);
    }

    /**
     * <p> 处理 {@link WebView#getHitTestResult()} 返回的类型:
     * <ul>
     * <li> 文件后缀以apk结尾的 直接开启下载</li>
     * <li> {@link HitTestResult#SRC_ANCHOR_TYPE}</li>
     * <li> {@link HitTestResult#IMAGE_TYPE}</li>
     * <li> {@link HitTestResult#SRC_IMAGE_ANCHOR_TYPE}</li>
     * </ul>
     * </p>
     *
     * @param javaScript js桥
     * @param view       WebView实例对象
     * @param url        点击的Url地址
     * @param isNewsUI   是否是在信息流界面
     */
    public static boolean shouldInterceptUrl(final JsBridge javaScript, final WebView view, final String url, final boolean isNewsUI) {
        if (ObjectUtils.isNull(javaScript)
                || ObjectUtils.isNull(view)
                || ObjectUtils.isBlank(url)) {
            return false;
        }

        Context context = view.getContext();
        String pageUrl = javaScript.getPageUrl();
        // In the news feed the page url is replaced with "news", so the switch below takes the
        // news branch.
        if (isNewsUI) {
            pageUrl = "news";
        }

        if (!ObjectUtils.isNull(context)
                && !ObjectUtils.isBlank(pageUrl)) {
            // Case order does not matter here. Any page url other than "news" falls to default,
            // where isNewsUI is always false, so only the news feed is handled.
            switch (pageUrl) {
                default:
                    if (isNewsUI) {
                        return handleHitTest(context, view, url);
                    }
                    break;
                case "news": {
                    // 信息流
                    return handleHitTest(context, view, url);
                }
            }
        }

        return false;
    }

    /**
     * 按点击类型处理url：apk直接下载，链接和图片以网页打开
     */
    private static boolean handleHitTest(Context context, WebView view, String url) {
        if (ObjectUtils.isNull(context)
                || ObjectUtils.isNull(view)
                || ObjectUtils.isBlank(url)) {
            return false;
        }

        HitTestResult hitTestResult = view.getHitTestResult();
        if (ObjectUtils.isNull(hitTestResult)) {
            return false;
        }

        boolean isHitTest = false;
        // The apk check runs before the hit type, so an apk url is downloaded whatever element was
        // clicked.
        if (isApkUrl(url)) { // 如果是apk直接开始下载
            startDownload(context, url);
            isHitTest = true;
        } else {
            int type = hitTestResult.getType();
            Logger.d("url>>" + url + "\ntype>>" + type);
            // Other hit types, such as plain text or edit fields, are not taken over and return
            // false.
            if (type == HitTestResult.SRC_ANCHOR_TYPE || type == HitTestResult.IMAGE_TYPE || type == HitTestResult.SRC_IMAGE_ANCHOR_TYPE) {
                isHitTest = true;
                ActivityNavigator.openWebPageSimple(context, url);
            }
        }

        return isHitTest;
    }

    private static boolean isApkUrl(String url) {
        // The whole url, query included, is tested for the ".apk" ending.
        return Preconditions.endsWithAny(url, ".apk");
    }
}

/*
 * Singleton implementing NetworkProvider on top of the app's Downloader and HttpClientManager.
 * Each method checks its input and reports failures to the callback as a negative code with a
 * message. The code is -10002 for a bad input or a failed download and -10001 for an HTTP error.
 * On success, downloads report the result file's absolute path and requestData reports the
 * response as a String. loadUrl makes no request and hands the URL straight back.
 */
package com.renrefen.clean.common.network;

import com.renrefen.baselib.download.DownloadCallback;
import com.renrefen.baselib.download.Downloader;
import com.renrefen.baselib.http.HttpClientManager;
import com.renrefen.baselib.http.TypedCallback;

import java.io.File;
import java.util.TreeMap;

import net.gaoxin.easttv.thirdplatform.provider.network.FileResultCallback;
import net.gaoxin.easttv.thirdplatform.provider.network.NetworkProvider;
import net.gaoxin.easttv.thirdplatform.provider.network.RequestResultCallback;
import net.gaoxin.easttv.thirdplatform.provider.network.UrlResultCallback;
import net.gaoxin.easttv.thirdplatform.util.CheckUtils;

/**
 * description: 网络请求器
 */
public class NetworkRequester implements NetworkProvider {

    private static NetworkRequester instance = null;

    /**
     * Double-checked: the check under the class lock stops two first callers from each creating an
     * instance.
     */
    public static NetworkRequester getInstance() {
        if (instance == null) {
            synchronized (NetworkRequester.class) {
                if (instance == null) {
                    instance = new NetworkRequester();
                }
            }
        }
        return instance;
    }

    private NetworkRequester() {
    }

    @Override
    public void downloadFile(String url, final File resultFile, final FileResultCallback callback) {
        // An empty url or resultFile fails with -10002 before any download starts; the callback is
        // skipped when CheckUtils treats it as empty.
        if (CheckUtils.isEmpty(url)) {
            if (!CheckUtils.isEmpty(callback)) {
                callback.onFailure(-10002, "resultFile is null!!!");
            }
            return;
        }
        if (CheckUtils.isEmpty(resultFile)) {
            if (!CheckUtils.isEmpty(callback)) {
                callback.onFailure(-10002, "resultFile is null!!!");
            }
            return;
        }
        // This differs from downloadPicture only in the third argument given to
        // Downloader.download.
        Downloader.download(url, resultFile, 2, new DownloadCallback() {
            @Override
            public void onStart() {

            }

            @Override
            public void onProgress(int progress, long downloadSize) {

            }

            @Override
            public void onFailure() {
                // DownloadCallback gives no failure detail, so the message is "".
                if (!CheckUtils.isEmpty(callback)) {
                    callback.onFailure(-10002, "");
                }
            }

            @Override
            public void onSuccess() {
                // Passes on the absolute path of resultFile, the file the download was written to.
                callback.onSuccess(resultFile.getAbsolutePath());
            }
        });
    }

    @Override
    public void requestData(String url, TreeMap<String, String> params, final RequestResultCallback callback) {
        if (CheckUtils.isEmpty(url)) {
            if (!CheckUtils.isEmpty(callback)) {
                callback.onFailure(-10002, "url is null!!!");
            }
            return;
        }
        HttpClientManager.getInstance().getRequester().request(url, params, new TypedCallback() {
            @Override
            public void onSuccess(Object response) {
                // The response object is cast to String and handed on through deliverSuccess.
                deliverSuccess((String) response);
            }

            @Override
            public void onError(String error) {
                if (!CheckUtils.isEmpty(callback)) {
                    // A missing error text becomes "", so this path never passes a null message.
                    callback.onFailure(-10001, CheckUtils.isEmpty(error) ? "" : error);
                }
            }

            // Declared inside the anonymous TypedCallback so it can reach the captured callback.
            public void deliverSuccess(String resultData) {
                if (!CheckUtils.isEmpty(callback)) {
                    callback.onSuccess(resultData);
                }
            }
        });
    }

    @Override
    public void loadUrl(String url, UrlResultCallback callback) {
        // No request is made; the URL is echoed back as is.
        if (!CheckUtils.isEmpty(callback)) {
            callback.onResult(url);
        }
    }

    @Override
    public void downloadPicture(String url, final File resultFile, final FileResultCallback callback) {
        if (CheckUtils.isEmpty(url)) {
            if (!CheckUtils.isEmpty(callback)) {
                callback.onFailure(-10002, "resultFile is null!!!");
            }
            return;
        }
        if (CheckUtils.isEmpty(resultFile)) {
            if (!CheckUtils.isEmpty(callback)) {
                callback.onFailure(-10002, "resultFile is null!!!");
            }
            return;
        }
        // Same flow as downloadFile except the third argument to Downloader.download.
        Downloader.download(url, resultFile, 1, new DownloadCallback() {
            @Override
            public void onStart() {

            }

            @Override
            public void onProgress(int progress, long downloadSize) {

            }

            @Override
            public void onFailure() {
                if (!CheckUtils.isEmpty(callback)) {
                    callback.onFailure(-10002, "");
                }
            }

            @Override
            public void onSuccess() {
                callback.onSuccess(resultFile.getAbsolutePath());
            }
        });
    }

}

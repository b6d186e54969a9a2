/*
 * HttpManager for the update library, built on the app's HttpClientManager and Downloader.
 * asyncGet and asyncPost hand the response text to the library's Callback or report the error.
 * asyncPost also treats an empty body as an error. download saves to path joined with fileName and
 * forwards start, progress, failure and success to the FileCallback, handing over the same File on
 * success.
 */
package com.renrefen.clean.updateapp;

import android.support.annotation.NonNull;

import com.renrefen.baselib.download.DownloadCallback;
import com.renrefen.baselib.download.Downloader;
import com.renrefen.baselib.http.HttpClientManager;
import com.renrefen.baselib.http.TypedCallback;
import com.renrefen.baselib.util.ObjectUtils;
import com.renrefen.business.update_app.HttpManager;

import java.io.File;
import java.util.Map;

public class UpdateAppHttpUtil implements HttpManager {

    @Override
    public void asyncGet(@NonNull String url, @NonNull Map<String, String> params, @NonNull final Callback callback) {
        HttpClientManager.getInstance().getClient().get(url, params, new TypedCallback<String>() {
            @Override
            public void onSuccess(String data) {
                handleResponse(data);
            }

            @Override
            public void onError(String errorInfo) {
                callback.onError(errorInfo);
            }

            public void handleResponse(String listJson) {
                // Unlike asyncPost, GET passes even an empty body on to onResponse.
                callback.onResponse(listJson);
            }
        });
    }

    @Override
    public void asyncPost(@NonNull String url, @NonNull Map<String, String> params, @NonNull final Callback callback) {
        HttpClientManager.getInstance().getClient().post(url, params, new TypedCallback<String>() {
            @Override
            public void onSuccess(String data) {
                handleResponse(data);
            }

            @Override
            public void onError(String errorInfo) {
                callback.onError(errorInfo);
            }

            public void handleResponse(String listJson) {
                // An empty POST body is sent to onError with an empty message instead of
                // onResponse, so the callback gets exactly one of the two.
                if (ObjectUtils.isEmpty(listJson)) {
                    onError("");
                    return;
                }
                callback.onResponse(listJson);
            }
        });
    }

    @Override
    public void download(@NonNull String url, @NonNull String path, @NonNull String fileName, @NonNull final FileCallback callback) {
        // Example: path "cache" and fileName "app.apk" give "cache/app.apk" where the separator is
        // "/".
        String filePath = path + File.separator + fileName;
        final File file = new File(filePath);
        Downloader.download(url, file, 1, new DownloadCallback() {
            @Override
            public void onStart() {
                super.onStart();
                // Each forward is null-checked, so the download still runs without a callback.
                if (!ObjectUtils.isNull(callback)) {
                    callback.onBefore();
                }
            }

            @Override
            public void onProgress(int progress, long total) {
                if (!ObjectUtils.isNull(callback)) {
                    callback.onProgress(progress, total);
                }
            }

            @Override
            public void onFailure() {
                super.onFailure();
                if (!ObjectUtils.isNull(callback)) {
                    callback.onError("");
                }
            }

            @Override
            public void onSuccess() {
                super.onSuccess();
                if (!ObjectUtils.isNull(callback)) {
                    // Hands over the same File object built above, pointing at the saved file.
                    callback.onResponse(file);
                }
            }
        });
    }
}

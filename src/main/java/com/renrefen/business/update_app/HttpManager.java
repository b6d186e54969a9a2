package com.renrefen.business.update_app;

import android.support.annotation.NonNull;

import java.io.File;
import java.util.Map;

/**
 * 升级所用的网络：由应用实现后交给 {@link UpdateAppManager.Builder}。
 */
public interface HttpManager {
    void asyncGet(@NonNull String url, @NonNull Map<String, String> params, @NonNull Callback callback);

    void asyncPost(@NonNull String url, @NonNull Map<String, String> params, @NonNull Callback callback);

    /**
     * 把 url 下载为 path 下的 fileName
     */
    void download(@NonNull String url, @NonNull String path, @NonNull String fileName, @NonNull FileCallback callback);

    /**
     * 请求结果
     */
    interface Callback {
        /**
         * 成功，result 为返回的文本
         */
        void onResponse(String result);

        /**
         * 失败
         */
        void onError(String error);
    }

    /**
     * 下载进度与结果
     */
    interface FileCallback {
        /**
         * 开始下载
         */
        void onBefore();

        /**
         * 进度：progress 为百分比，total 为总字节数
         */
        void onProgress(float progress, long total);

        /**
         * 下载失败
         */
        void onError(String error);

        /**
         * 下载完成
         */
        void onResponse(File file);
    }
}

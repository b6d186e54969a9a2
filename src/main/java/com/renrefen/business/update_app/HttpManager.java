package com.renrefen.business.update_app;

import android.support.annotation.NonNull;

import java.io.File;
import java.util.Map;

/**
 * 升级所用的网络：由应用实现后交给 {@link a_2.a_3}。嵌套接口的名字沿用调用方所写的。
 */
public interface HttpManager {
    void asyncGet(@NonNull String url, @NonNull Map<String, String> params, @NonNull a_2 callback);

    void asyncPost(@NonNull String url, @NonNull Map<String, String> params, @NonNull a_2 callback);

    /**
     * 把 url 下载为 path 下的 fileName
     */
    void download(@NonNull String url, @NonNull String path, @NonNull String fileName, @NonNull b callback);

    /**
     * 请求结果
     */
    interface a_2 {
        /**
         * 成功，result 为返回的文本
         */
        void a(String result);

        /**
         * 失败
         */
        void b(String error);
    }

    /**
     * 下载进度与结果
     */
    interface b {
        /**
         * 开始下载
         */
        void a();

        /**
         * 进度：progress 为百分比，total 为总字节数
         */
        void a(float progress, long total);

        /**
         * 下载失败
         */
        void a(String error);

        /**
         * 下载完成
         */
        void a(File file);
    }
}

/*
 * Starts a DownloadTask on AsyncTask's shared thread pool, so several downloads can run at once;
 * an empty url or a null file returns at once without calling the callback.
 */
package com.renrefen.baselib.download;

import android.os.AsyncTask;
import android.text.TextUtils;

import java.io.File;

/**
 * 下载器
 */

public class Downloader {

    /**
     * @param url      下载地址
     * @param destFile 下载到本地的目标地址
     * @param callback 回调
     */
    public static void download(String url, File destFile, int needEncode, DownloadCallback callback) {
        if (TextUtils.isEmpty(url) || destFile == null) {
            return;
        }
        new DownloadTask(url, destFile, needEncode, callback).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

}

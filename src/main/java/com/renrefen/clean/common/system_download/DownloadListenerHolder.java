/*
 * Keeps one static DownloadErrorListener for the download package, returned as is by the getter.
 */
package com.renrefen.clean.common.system_download;

/**
 * @describe 下载监听持有类
 */

public class DownloadListenerHolder {

    private static DownloadErrorListener errorListener;

    public static DownloadErrorListener getErrorListener() {
        return errorListener;
    }
}

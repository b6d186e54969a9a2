package com.renrefen.clean.common.system_download;

/**
 * @describe 下载错误监听
 */

public interface DownloadErrorListener {
    /**
     * 下载发生异常时回调
     *
     * @param e 异常对象
     */
    void onError(Exception e);

}

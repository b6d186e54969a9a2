package com.renrefen.baselib.download;

/**
 * 下载回调
 */
public class DownloadCallback {

    /**
     * All callbacks are no-ops, so subclasses override only what they need.
     */
    public void onStart() {}

    /**
     * @param p     百分比 0~100
     * @param speed 速度 字节/秒
     */
    public void onProgress(int p, long speed) {}

    public void onFailure() {}

    public void onSuccess() {}

}

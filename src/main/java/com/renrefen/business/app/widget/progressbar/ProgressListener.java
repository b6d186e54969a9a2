package com.renrefen.business.app.widget.progressbar;

/**
 * Receives progress on a 0 to 1000 scale; WebProgressManager reports 0 or 1000 at the ends and
 * calls onStart and onFinish around each load.
 */
public interface ProgressListener {


    /**
     * Triggered when the progress has continued to increase, normally the current progress is
     * returned
     * 随着进度的继续增加时触发,通常情况下返回的是当前的进度
     * @param progress int
     */
    void onProgress(int progress);

    /**
     * Triggered when the load starts
     * 加载开始时触发
     */
    void onStart();

    /**
     * Load completion triggered
     * 加载完成触发
     */
    void onFinish();
}

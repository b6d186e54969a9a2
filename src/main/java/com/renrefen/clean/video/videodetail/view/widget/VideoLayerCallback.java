package com.renrefen.clean.video.videodetail.view.widget;

/**
 * 视频页面 (视频或广告) 随翻页和页面生命周期收到的回调
 */
public interface VideoLayerCallback {
    /**
     * 翻到这一页, 开始播放
     *
     * @param videoUrl 视频地址, 广告页为空
     */
    void onVideoStart(String videoUrl);

    /**
     * 离开这一页, 停止播放
     */
    void unbindInfoBar();

    /**
     * 页面回到前台, 继续播放
     */
    void onResume();

    /**
     * 页面销毁, 释放播放器
     */
    void onRelease();

    boolean isPlaying();

    /**
     * 这一页出现在屏幕上
     */
    void onVisible();
}

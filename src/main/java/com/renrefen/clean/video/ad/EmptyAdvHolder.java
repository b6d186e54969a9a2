package com.renrefen.clean.video.ad;

import android.widget.FrameLayout;

import com.renrefen.clean.video.videodetail.view.widget.VideoLayerCallback;

/**
 * 广告抖音列表广告视图
 *
 */
public class EmptyAdvHolder extends AdvHolder implements VideoLayerCallback{

    public EmptyAdvHolder(){
        super();
    }

    public EmptyAdvHolder(FrameLayout itemView, int layoutId, int[] adSize) {
        super(itemView, layoutId, adSize);
    }

    @Override
    public void onVideoStart(String videoUrl) {

    }

    @Override
    public void unbindInfoBar() {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void onRelease() {

    }

    /**
     * Returning false means the ad is never reported as playing.
     */
    @Override
    public boolean isPlaying() {
        return false;
    }

    @Override
    public void onVisible() {

    }
}

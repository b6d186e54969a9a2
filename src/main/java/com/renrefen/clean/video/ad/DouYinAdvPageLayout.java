package com.renrefen.clean.video.ad;

import android.content.Context;
import android.support.annotation.NonNull;
import android.widget.FrameLayout;

import com.renrefen.clean.video.videodetail.view.widget.VideoLayerCallback;

/**
 * Page view for an ad item that forwards every video-layer callback to the GalleryAdvHolder set
 * through setGalleryAdvHolder. Any callback before that setter runs throws a NullPointerException.
 */
public class DouYinAdvPageLayout extends FrameLayout implements VideoLayerCallback {

    private GalleryAdvHolder galleryAdvHolder;
    /**
     * Set by onVideoStart and cleared by unbindInfoBar. isPlaying reports this flag and does not
     * ask the holder.
     */
    private boolean advShowing;

    public DouYinAdvPageLayout(@NonNull Context context) {
        super(context);
    }

    @Override
    public void onVideoStart(String videlUrl) {
        advShowing = true;
        galleryAdvHolder.onVideoStart(videlUrl);
    }

    @Override
    public void unbindInfoBar() {
        advShowing = false;
        galleryAdvHolder.unbindInfoBar();
    }

    @Override
    public void onResume() {
        galleryAdvHolder.onResume();
    }

    @Override
    public void onRelease() {
        galleryAdvHolder.onRelease();
    }

    @Override
    public boolean isPlaying() {
        return advShowing;
    }

    @Override
    public void onVisible() {
        galleryAdvHolder.onVisible();
    }

    public void setGalleryAdvHolder(GalleryAdvHolder galleryAdvHolder) {
        this.galleryAdvHolder = galleryAdvHolder;
    }
}

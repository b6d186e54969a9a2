package com.renrefen.clean.video.ad;

import android.widget.FrameLayout;

import com.renrefen.clean.R;
import com.fenvenex.shadow.mediation.source.AdMaterial;

/**
 * Holder for type-1 (template) material with size 16. It only forwards play and end signals to the
 * material.
 */
public class TemplateAdvHolder extends EmptyAdvHolder {

    public TemplateAdvHolder(FrameLayout itemView) {
        super(itemView, R.layout.layout_gallery_adv_template, new int[]{16});
    }

    @Override
    public void bindAd(AdMaterial adMaterial, boolean isShake) {
        super.bindAd(adMaterial, isShake);
    }

    /**
     * onVisible and unbindInfoBar send the end signal. Video start and onResume send the play
     * signal, so the shown page plays and a page left is paused.
     */
    @Override
    public void onVideoStart(String s) {
        notifyAdPlay();
    }

    @Override
    public void unbindInfoBar() {
        if (adRef != null) {
            AdMaterial adMaterial = adRef.get();
            if (adMaterial != null){
                adMaterial.onPause();
            }
        }
    }

    @Override
    public void onResume() {
        notifyAdPlay();
    }

    private void notifyAdPlay(){
        if (adRef != null) {
            AdMaterial adMaterial = adRef.get();
            if (adMaterial == null){
                return;
            }
            adMaterial.onResume();
        }
    }

    @Override
    public void onRelease() {
        super.onRelease();
    }

    @Override
    public boolean isPlaying() {
        return super.isPlaying();
    }

    @Override
    public void onVisible() {
        notifyAdEnd();
    }

    private void notifyAdEnd(){
        if (adRef != null) {
            AdMaterial adMaterial = adRef.get();
            if (adMaterial == null){
                return;
            }
            adMaterial.onPause();
        }
    }
}

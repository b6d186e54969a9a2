package com.renrefen.clean.video.ad;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.fenvenex.shadow.mediation.source.AdMaterial;

import java.lang.ref.WeakReference;

/**
 * 广告抖音列表广告视图
 *
 */
public class AdvHolder{

    protected View rootView;
    protected com.fenvenex.shadow.mediation.display.api.IAdDisplay adDisplay;
    protected WeakReference<AdMaterial> adRef;
    private int[] adSizes;

    /**
     * Leaves rootView and adDisplay null, so hide and bindAd throw on an instance built this way.
     */
    public AdvHolder() {

    }

    public AdvHolder(ViewGroup itemView, int layoutId, int[] adSize) {
        Context context = itemView.getContext();
        adDisplay = new com.fenvenex.shadow.mediation.display.AdDisplay(context, layoutId);
        rootView = adDisplay.getRoot();
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT);
        itemView.addView(rootView, layoutParams);
        // The size array is passed to the material unchanged on every bindAd.
        this.adSizes = adSize;
    }

    /**
     * Hands the info bar back to the material bound before. It does nothing when no material was
     * bound or it has been collected.
     */
    private void detachInfoBar() {
        if (adRef != null) {
            AdMaterial adMaterial = adRef.get();
            if (adMaterial == null){
                return;
            }
            com.fenvenex.shadow.mediation.display.api.IInfoBar infoBar = adDisplay.getInfoBar();
            if (infoBar != null) {
                adMaterial.releaseInfoBar(infoBar);
            }
        }
    }

    public void hide() {
        detachInfoBar();
        rootView.setVisibility(View.GONE);

    }

    public void bindAd(AdMaterial adMaterial, boolean isShake) {
        rootView.setVisibility(View.VISIBLE);
        // Runs before adRef is replaced, so the info bar is released from the previous material
        // and not the new one.
        detachInfoBar();
        adRef = new WeakReference<>(adMaterial);
        com.fenvenex.shadow.mediation.display.RenderConfig adParams = new com.fenvenex.shadow.mediation.display.RenderConfig();
        adParams.context = rootView.getContext();
        adParams.flags = adSizes ;
        adMaterial.render(adDisplay, adParams, null);
    }
}

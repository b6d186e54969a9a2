package com.renrefen.clean.video.ad;

import android.content.Context;
import android.view.ViewGroup;

import com.renrefen.clean.video.videodetail.bean.DouYinVideoEntity;
import com.renrefen.clean.video.videodetail.view.holder.VideoPageHolder;
import com.renrefen.clean.video.videodetail.view.widget.VideoLayerCallback;
import com.fenvenex.shadow.mediation.source.AdMaterial;

import java.lang.ref.WeakReference;

/**
 * List holder for an ad page that creates, at most once each, a template holder and a video
 * holder. It shows only the one matching the material and forwards layer callbacks to it.
 */
public class GalleryAdvHolder extends VideoPageHolder implements VideoLayerCallback {

    private String pageKey;
    private WeakReference<AdMaterial> advRef;
    private EmptyAdvHolder[] holders = new EmptyAdvHolder[2];
    private DouYinAdvPageLayout pageLayout;
    private int currentIndex = 0;

    public GalleryAdvHolder(String pageKey, ViewGroup parent) {
        super(new DouYinAdvPageLayout(parent.getContext()));
        this.pageKey = pageKey;
        pageLayout = (DouYinAdvPageLayout) this.itemView;
        pageLayout.setGalleryAdvHolder(this);
        itemView.setTag(this);
        pageLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT));
    }

    private void showHolder(int type, AdMaterial adMaterial) {
        // This guard lets type 2 through, but the array has two slots, so it relies on
        // templateTypeOf returning only 0 or 1.
        if (type > 2) {
            return;
        }
        // Set before the bind, so later callbacks go to the holder that was just shown.
        currentIndex = type;
        if (holders[type] == null) {
            holders[type] = createHolder(type, adMaterial);
        }
        hideOtherHolders(type);
        holders[type].bindAd(adMaterial, false);
    }

    private EmptyAdvHolder createHolder(int type, AdMaterial adMaterial) {
        switch (type) {
            case 1:
                return new TemplateAdvHolder(pageLayout);
            default:
                return new VideoAdvHolder(pageLayout);
        }
    }

    /**
     * 同一广告素材不重复绑定
     */
     private void bindEmbeddedAd(AdMaterial adMaterial) {
        // Binding is skipped when the same material is already referenced, so rebinding an
        // unchanged item does not reset its views.
        if (advRef == null || advRef.get() != adMaterial){
            advRef = new WeakReference<>(adMaterial);
            bindAd(adMaterial);
        }
    }

    /**
     * 广告类型区分
     *
     * @param adMaterial 广告对象
     * @return 视图类型
     */
    private int templateTypeOf(AdMaterial adMaterial) {
        int type =  adMaterial.getMaterialType();
        // Type 7 uses the template holder. Every other type uses the video holder.
        if(7 == type){
            return 1;
        }else {
            return 0;
        }
    }

    // 选中一个holder显示，其它holder隐藏，隐藏时保留holder对象和holder中复用的view。
    private void hideOtherHolders(int index) {
        for (int i = 0; i < holders.length; i++) {
            if (holders[i] != null && i != index) {
                holders[i].hide();
            }
        }
    }

    @Override
    public void bind(Context context, DouYinVideoEntity videoEntity, int adapterPosition) {
        super.bind(context, videoEntity,  adapterPosition);
        bindEmbeddedAd(videoEntity.getEmbeddedMaterial());
    }

    public void bindAd(AdMaterial adMaterial) {
        int type = templateTypeOf(adMaterial);
        showHolder(type, adMaterial);
    }

    @Override
    public void onVideoStart(String videoUrl) {
        // Like the other callbacks, this goes to the current holder only.
        if (holders[currentIndex] != null) {
            holders[currentIndex].onVideoStart(videoUrl);
        }
    }

    @Override
    public void unbindInfoBar() {
        if (holders[currentIndex] != null) {
            holders[currentIndex].unbindInfoBar();
        }
    }

    @Override
    public void onResume() {
        if (holders[currentIndex] != null) {
            holders[currentIndex].onResume();
        }
    }

    @Override
    public void onRelease() {
        if (holders[currentIndex] != null) {
            holders[currentIndex].onRelease();
        }
    }

    @Override
    public boolean isPlaying() {
        // Always false, so the page is never reported as playing from here.
        return false;
    }

    @Override
    public void onVisible() {
        if (holders[currentIndex] != null) {
            holders[currentIndex].onVisible();
        }
    }
}

package com.renrefen.clean.video.ad;

import com.fenvenex.shadow.mediation.source.AdMaterial;

/**
 * An item in the feed list that carries one ad material.
 */
public interface AdMaterialProvider {
    /**
     * 提供广告材料
     *
     * @return 广告材料
     */
    AdMaterial getAdMaterial();
}

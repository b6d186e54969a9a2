package com.fenvenex.shadow.mediation;

import com.fenvenex.shadow.base.LogUtil;
import com.fenvenex.shadow.mediation.api.LoadListener;
import com.fenvenex.shadow.mediation.callback.MaterialCallback;
import com.fenvenex.shadow.mediation.source.AdMaterial;
import com.fenvenex.shadow.mediation.source.AdStore;
import com.fenvenex.shadow.mediation.source.CacheSixItem;
import com.fenvenex.shadow.mediation.source.LoadMaterialError;
import com.fenvenex.shadow.mediation.source.LoadTrace;
import com.fenvenex.shadow.mediation.source.MaterialRequest;
import com.fenvenex.shadow.mediation.splash.SplashManager;

/**
 * Loads native ad materials by placement for the host's views and dialogs.
 */
public class MaterialManager {

    private static final MaterialManager instance = new MaterialManager();

    public static MaterialManager getInstance() {
        return instance;
    }

    /**
     * @param cacheFirst take a material loaded before, and load the next one ahead
     */
    public void loadMaterial(final String posId, boolean cacheFirst, MaterialRequest request,
                             final MaterialCallback<AdMaterial> callback) {
        SplashManager manager = SplashManager.getInstance();
        if (manager == null) {
            callback.onError(new LoadMaterialError(AdStore.ERROR_NO_PLACEMENT, "ads are not set up"));
            return;
        }
        manager.loadCacheSix(posId, cacheFirst, true, new LoadTrace(), new LoadListener<CacheSixItem>() {
            @Override
            public void onLoad(CacheSixItem ad) {
                if (!callback.onLoad((AdMaterial) ad)) {
                    LogUtil.log("shadow", "material of " + posId + " not used");
                }
            }

            @Override
            public void onError(int code, String message) {
                callback.onError(new LoadMaterialError(code, message));
            }
        });
    }
}

/*
 * Caches two referral strings, srcqid and srcplat, in PreferenceStore. fetchReferralData requests
 * them from the user-data endpoint only while at least one is missing. Its success callback stores
 * the next item's label as srcqid and its value as srcplat; the getters read these cached values,
 * which stay null until fetched.
 */
package com.renrefen.clean.referral;

import android.content.Context;

import com.gx.easttv.core.common.utils.StringUtils2;
import com.renrefen.baselib.AppContext;
import com.renrefen.baselib.http.HttpClientManager;
import com.renrefen.baselib.http.TypedCallback;
import com.renrefen.business.common.prefs.PreferenceStore;
import com.renrefen.clean.model.ChainItem;

import java.util.HashMap;

public class ReferralTracker {
    /**
     * The context is only null-checked; the value comes from PreferenceStore.
     */
    public static String getSrcQid(Context mContext) {
        if (StringUtils2.isNull(mContext)) return null;
        return PreferenceStore.getString("srcqid", null);
    }

    /**
     * 获取用户数据链的数据
     */
    public static void fetchReferralData() {
        Context context = AppContext.getContext();
        if (StringUtils2.isNull(context)) return;
        String srcQid = getSrcQid(context);
        String srcPlat = getSrcPlat(context);

        // Skips the request once both values are stored; if only one is stored, both are requested
        // again and any non-null reply overwrites what is there.
        if (srcQid != null && srcPlat != null) return;

        // Posts an empty parameter map. Errors are ignored, so a failed request leaves the cache
        // unchanged and the next call tries again.
        HttpClientManager.getInstance().getClient().post("https://data-service.example/querydata/query/getUserData", new HashMap<String, String>(), new TypedCallback<ChainItem>() {
            @Override
            public void onSuccess(ChainItem bean) {
                if (StringUtils2.isNull(bean)) return;
                // A null next item throws inside the try and is only printed, so nothing past that
                // point is saved.
                try {
                    if (bean.getNext().getLabel() != null) {
                        saveSrcQid(context, bean.getNext().getLabel());
                    }

                    if (bean.getNext().getValue() != null) {
                        saveSrcPlat(context, bean.getNext().getValue());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String error) {
            }
        });
    }

    public static String getSrcPlat(Context mContext) {
        if (StringUtils2.isNull(mContext)) return null;
        return PreferenceStore.getString("srcplat", null);
    }

    private static void saveSrcQid(Context mContext, String srcqid) {
        if (StringUtils2.isNull(mContext)) return;
        PreferenceStore.putString("srcqid", srcqid);
    }

    private static void saveSrcPlat(Context mContext, String srcplat) {
        if (StringUtils2.isNull(mContext)) return;
        PreferenceStore.putString("srcplat", srcplat);
    }
}

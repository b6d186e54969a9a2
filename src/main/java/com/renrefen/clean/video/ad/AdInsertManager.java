package com.renrefen.clean.video.ad;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.SparseArray;

import com.renrefen.baselib.http.HttpClientManager;
import com.renrefen.baselib.http.TypedCallback;
import com.renrefen.baselib.util.ObjectUtils;
import com.renrefen.business.common.prefs.PreferenceStore;
import com.renrefen.clean.common.bean.CloudControlConfig;
import com.renrefen.clean.video.videodetail.bean.DouYinVideoEntity;
import com.renrefen.megatron.cloudcontrol.CloudControlManager;
import com.fenvenex.shadow.mediation.MaterialManager;
import com.fenvenex.shadow.mediation.source.LoadMaterialError;
import com.fenvenex.shadow.mediation.source.AdMaterial;
import com.fenvenex.shadow.mediation.source.MaterialRequest;

import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Inserts ad items into the feed list at positions taken from a stored config, using a pool of
 * preloaded materials. All state belongs to one list and adapter.
 */
public class AdInsertManager {

    private RecyclerView.Adapter adapter;
    private List items;
    //固定位置
    private int  fixInsertPosition;
    //第一次循环插入位置
    private int loopFirstPosition;
    //循环插入间隔
    private int loopSecondPosition;
    //已插入广告的页码
    private Set<Integer> insertedPositions;
    //缓存准备好的视频戳
    private SparseArray<AdMaterialProvider> pendingAds;
    //广告缓冲池
    private LinkedList<AdMaterial> loadedMaterials;
    //广告位id
    private String slotId;
    private int feedOffset;

    public AdInsertManager(RecyclerView.Adapter adapter, List items, int feedOffset) {
        this.adapter = adapter;
        this.items = items;
        insertedPositions = new HashSet<>();
        pendingAds = new SparseArray<>();
        loadedMaterials = new LinkedList<>();
        this.feedOffset = feedOffset;
        // Defaults are 4, 2 and 8. parseConfig stores the third value as first plus unit, so a
        // config of [2, 8] gives 10 here.
        fixInsertPosition = PreferenceStore.getInt("key_ring_fix_insert_position", 4);
        loopFirstPosition = PreferenceStore.getInt("key_ring_loop_first_insert_position", 2);
        loopSecondPosition = PreferenceStore.getInt("key_ring_loop_second_insert_position", 8);
        slotId = "drawxxl";
    }

    /**
     * 请求广告位
     */
    public static void requestConfig() {
        HttpClientManager httpClient = HttpClientManager.getInstance();
        String url = "https://ad-config.example/config/get-ad-site";
        TypedCallback<String> callback = new TypedCallback<String>() {
            @Override
            public void onSuccess(String result) {
                handleResponse(result);
            }

            @Override
            public void onError(String errMsg) {

            }

            private void handleResponse(String result) {
                parseConfig(result);
            }
        };
        // Stored values take effect only for managers created after the response has been parsed.
        httpClient.getClient().get(url, null, callback);
    }

    /**
     * 广告位插入数据集
     *
     * @param page 真实的页码
     * @param index 数据集的位置
     */
    private void insertAd(int page, int index) {
        // A pending ad for this key is used first. Otherwise one is taken from the pool, and
        // nothing is inserted if none is available.
        int key = toSlotKey(page);
        AdMaterialProvider adMaterialProvider = pendingAds.get(key);
        if (adMaterialProvider == null) {
            adMaterialProvider = takeOrLoadAd();
        }
        if (adMaterialProvider != null) {
            AdMaterial adMaterial = adMaterialProvider.getAdMaterial();
            adMaterial.putExtra("pagenum", "0");
            adMaterial.putExtra("idx", page + "");
            // The ad goes right after the item at index, and the adapter is told so the list stays
            // in sync.
            items.add(index + 1, adMaterialProvider);
            adapter.notifyItemInserted(index + 1);
            // The key is recorded so that shouldInsertAt refuses this page again.
            insertedPositions.add(key);
            pendingAds.remove(key);
        }
    }

    /**
     * 到达广告请求界限
     */
    private boolean shouldPrefetch(int page) {
        // This runs one page ahead of shouldInsertAt. With the defaults 4, 2 and 8, it fires at
        // pages 2, 4, 10, 12, 18…, while inserts happen at pages 3, 5, 11, 13, 19….
        boolean fixSite = fixInsertPosition - 1 - 1 == page;
        boolean loopFirst = page > fixInsertPosition - 1 &&
            (page + 1 - fixInsertPosition) % loopSecondPosition == loopFirstPosition - 1;
        boolean loopSecond = page > fixInsertPosition - 1 &&
            (page + 1 - fixInsertPosition) % loopSecondPosition == loopSecondPosition - 1;

        // This is page plus 2, checked against the inserted and pending keys.
        int pulledPage = page + 1 + 1;
        return (fixSite || loopFirst || loopSecond)
            && !insertedPositions.contains(pulledPage)
            && pendingAds.get(pulledPage) == null;
    }

    /**
     * 获取或者加载广告数据
     *
     * @return 广告对象
     */
    private AdMaterialProvider takeOrLoadAd() {
        CloudControlConfig cloudControlConfig = CloudControlManager.getConfig();
        // While the cloud config marks the review state, no ad is given and no load is started.
        boolean isExamining = !ObjectUtils.isEmpty(cloudControlConfig) && cloudControlConfig.isExamine();
        if (isExamining) {
            return null;
        }

        // Materials are taken from the pool one at a time, and each is type checked before use.
        AdMaterial adMaterial = null;
        // 在缓存中找到可用的广告素材
        while (adMaterial == null && !loadedMaterials.isEmpty()) {
            adMaterial = loadedMaterials.poll();
            int materialType = adMaterial.getMaterialType();
            // Only types 5, 15, 9 and 7 are accepted. Any other type is dropped from the pool.
            if (materialType == 5
                || materialType == 15
                || materialType == 9
                || materialType == 7) {
                break;
            }
            // 不可用的素材直接丢弃
            adMaterial = null;
        }

        // Starts an async load when nothing usable was found or the pool is now empty. The loaded
        // material joins the pool for a later call, not this one.
        if (adMaterial == null || loadedMaterials.isEmpty()) {
            MaterialRequest param = new MaterialRequest();
            param.setPosId(slotId);
            MaterialManager.getInstance().loadMaterial(slotId, false, param, new com.fenvenex.shadow.mediation.callback.MaterialCallback<AdMaterial>() {
                @Override
                public boolean onLoad(AdMaterial iMaterial) {
                    return loadedMaterials.offer(iMaterial);
                }

                @Override
                public void onError(LoadMaterialError loadMaterialError) {
                }
            });
        }
        if (adMaterial != null) {
            DouYinVideoEntity videoEntity = new DouYinVideoEntity();
            videoEntity.setEmbeddedMaterial(adMaterial);
            return videoEntity;
        }
        return null;
    }

    private static void parseConfig(String data) {
        // Any missing object or array throws a NullPointerException, which the catch below
        // absorbs, so nothing is stored.
        if (TextUtils.isEmpty(data)) {
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject(data);
            JSONObject dataJson = jsonObject.optJSONObject("data");
            JSONObject ringConfig = dataJson.optJSONObject("ring");
            JSONObject videoConfig = dataJson.optJSONObject("video");
            JSONArray pullSite = videoConfig.optJSONArray("pull_site");
            int fixSite = pullSite.optInt(0, 4);
            // Each value is raised to at least 2. For example, a pull_site of 0 stores 2, and
            // loop_site [1, 8] stores 2 and 10.
            int fixInsertPosition = Math.max(fixSite, 2);
            JSONArray loopSite = videoConfig.optJSONArray("loop_site");
            int loopFirstInsertPosition = loopSite.optInt(0, 2);
            int loopUnit = loopSite.optInt(1, 8);
            loopFirstInsertPosition = Math.max(loopFirstInsertPosition, 2);
            loopUnit = Math.max(loopUnit, 2);

            PreferenceStore.putInt("key_ring_fix_insert_position", fixInsertPosition);
            PreferenceStore.putInt("key_ring_loop_first_insert_position", loopFirstInsertPosition);
            PreferenceStore.putInt("key_ring_loop_second_insert_position", loopFirstInsertPosition + loopUnit);
        } catch (Exception ignore) {
            ignore.printStackTrace();
        }
    }

    /**
     * Matches the fixed page (fix - 1) or pages after it where (page + 1 - fix) mod loop equals
     * the first offset or 0. With the defaults 4, 2 and 8, these are pages 3, 5, 11, 13, 19….
     */
    private boolean shouldInsertAt(int page) {
        int p1 = page + 1;
        boolean fixedInsertPosition = fixInsertPosition - 1 == page;
        boolean loopFirstInsertPosition = page > fixInsertPosition - 1 && (p1 - fixInsertPosition) % loopSecondPosition == loopFirstPosition;
        boolean loopSecondInsertPosition = page > fixInsertPosition - 1 && (p1 - fixInsertPosition) % loopSecondPosition == 0;
        return (fixedInsertPosition || loopFirstInsertPosition || loopSecondInsertPosition) && !insertedPositions.contains(p1);
    }

    private void prefetchAt(int page) {
        int key = toPrefetchKey(page);
        AdMaterialProvider adMaterialProvider = takeOrLoadAd();
        if (adMaterialProvider != null) {
            pendingAds.put(key, adMaterialProvider);
        }
    }

    private int toPrefetchKey(int page) {
        return page + 1 + 1;
    }

    private int toSlotKey(int page) {
        return page + 1;
    }

    /**
     * 处理列表滑动的回调，对广告做插入操作
     *
     * @param page          滑动的页码
     * @param index         滑动的下标
     * @param scrollToward  方向
     */
    public void onFeedScroll(int page, int index, String scrollToward) {
        // Getting the config without a null check assumes CloudControlManager always returns one
        // here.
        boolean showAdFeed = CloudControlManager.getConfig().getAdShowStatus();
        if (!showAdFeed) {
            return;
        }
        //方向向上
        if ("up".equals(scrollToward)) {
            if (shouldPrefetch(page)) {
                prefetchAt(page);
            }
            if (shouldInsertAt(page)) {
                insertAd(page, index);
            }
        }
    }
}

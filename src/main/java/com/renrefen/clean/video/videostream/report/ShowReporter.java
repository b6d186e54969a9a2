package com.renrefen.clean.video.videostream.report;

import com.renrefen.baselib.http.HttpClientManager;
import com.renrefen.baselib.http.TypedCallback;
import com.renrefen.clean.config.ApiUrls;
import com.renrefen.clean.video.videodetail.bean.DouYinVideoEntity;
import com.xm.xmcommon.CommonConfig;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 小视频列表的展示上报: 绑定过的条目先排队, 列表停下后一次上报; 同一条 (按 screenKey) 只报一次
 */
public class ShowReporter {

    private static final List<DouYinVideoEntity> pending = new ArrayList<>();
    private static final Set<String> reported = new HashSet<>();

    public static synchronized void addEntity(DouYinVideoEntity entity) {
        if (entity == null || entity.getScreenKey() == null || reported.contains(entity.getScreenKey())) {
            return;
        }
        reported.add(entity.getScreenKey());
        pending.add(entity);
    }

    /**
     * 上报排队的条目; 上报失败不重试
     */
    public static synchronized void flush() {
        if (pending.isEmpty()) {
            return;
        }
        JSONArray shown = new JSONArray();
        try {
            for (DouYinVideoEntity entity : pending) {
                JSONObject item = new JSONObject();
                item.put("rowkey", entity.getRowkey());
                item.put("idx", entity.getIdx());
                item.put("batcheidx", entity.getBatcheidx());
                item.put("pgnum", entity.getPgnum());
                item.put("mainparam", entity.getMainparam());
                item.put("ishot", entity.getIshot());
                item.put("recommendtype", entity.getRecommendtype());
                item.put("ufr", entity.getUfr());
                item.put("entryinfo", entity.getEntryinfo());
                shown.put(item);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        pending.clear();
        Map<String, String> params = new HashMap<>();
        params.put("showlist", shown.toString());
        params.putAll(CommonConfig.getCommonParams());
        HttpClientManager.getInstance().getService().request(ApiUrls.enterScreenUrl, params, new TypedCallback() {
            @Override
            public void onSuccess(Object result) {
            }

            @Override
            public void onError(String errorMsg) {
            }
        });
    }
}

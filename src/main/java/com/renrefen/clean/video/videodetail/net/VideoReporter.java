/*
 * Sends one play record for a video to the news data URL. reportPlay combines fields from the
 * video entity, from the PlayRecord for this viewing (direction, play time, loop count, like
 * state, skip data, log type), and the batch id and entry info held by DouYinDataManager, then
 * adds the common parameters. The result is ignored because both callbacks do nothing.
 */
package com.renrefen.clean.video.videodetail.net;

import com.renrefen.baselib.http.HttpClientManager;
import com.renrefen.baselib.http.TypedCallback;
import com.renrefen.clean.config.ApiUrls;
import com.renrefen.clean.video.videodetail.bean.DouYinVideoEntity;
import com.renrefen.clean.video.videodetail.bean.PlayRecord;
import com.renrefen.clean.video.videodetail.data.DouYinDataManager;
import com.xm.xmcommon.CommonConfig;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VideoReporter {

    public static void reportPlay(DouYinVideoEntity item,PlayRecord record, DouYinDataManager dataManager) {
        List<DouYinVideoEntity.VideojsBean> videojs = item.getVideojs();
        // These defaults apply when the entity has no video source: an empty link and a total time
        // of "0".
        String oldurl = "";
        String videoalltime = "0";
        if (videojs != null && videojs.size() > 0) {
            // Only the first video source is reported; for example, a source with videotime 15
            // gives videoalltime "15".
            DouYinVideoEntity.VideojsBean videojsBean = videojs.get(0);
            oldurl = videojsBean.getSrc();
            videoalltime = "" + videojsBean.getVideotime();
        }

        Map<String, String> stringStringHashMap = new HashMap<String, String>();
        stringStringHashMap.put("batchid",dataManager.getBatchId());
        stringStringHashMap.put("direction",record.getDirection());
        stringStringHashMap.put("idx",item.getIdx()+"");
        stringStringHashMap.put("videoalltime",videoalltime);
        stringStringHashMap.put("playtime", record.getPlayTime()+"");
        stringStringHashMap.put("looptimes", record.getLoopTimes()+"");
        stringStringHashMap.put("zan", record.getZan());
        stringStringHashMap.put("url", item.getUrl());
        stringStringHashMap.put("videolink", oldurl);
        stringStringHashMap.put("ishot", item.getIshot());
        stringStringHashMap.put("recommendtype", item.getRecommendtype());
        stringStringHashMap.put("rowkey", item.getRowkey());
        stringStringHashMap.put("skipvds", record.getSkipVds());
        stringStringHashMap.put("ufr", item.getUfr());
        stringStringHashMap.put("entryinfo",dataManager.getEntryInfo());
        stringStringHashMap.put("logtype",record.getLogType());
        stringStringHashMap.put("authoraccid",item.getUserid());
        stringStringHashMap.put("ispush", item.getIspush());
        // Common parameters go in last and replace any earlier entry with the same key.
        stringStringHashMap.putAll(CommonConfig.getCommonParams());
        HttpClientManager.getInstance().getService().request(ApiUrls.newsDyDataUrl, stringStringHashMap, new TypedCallback() {

            @Override
            public void onSuccess(Object result) {

            }

            @Override
            public void onError(String errorMsg) {

            }
        });
    }
}

/*
 * Converts the data array of the video list response into DouYinVideoEntity objects. Each element
 * is read field by field with the org.json opt methods, so a missing string key becomes an empty
 * string and a missing number becomes 0. The nested imgjs, imggif and videojs arrays become lists
 * of image and video beans. A null or empty array gives null rather than an empty list, and
 * callers must check for that.
 */
package com.renrefen.clean.video.videodetail.util;

import com.renrefen.clean.video.videodetail.bean.DouYinVideoEntity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class VideoEntityParser {
    public static List<DouYinVideoEntity> parseList(JSONArray data) {
        // Returns null for a null or zero-length array; the presenter treats that result like an
        // empty page.
        if (data != null && data.length() != 0) {
            List<DouYinVideoEntity> douYinVideoList = new ArrayList<>();
            // One try block covers the whole loop, so an element that is not an object ends
            // parsing at that point. The entities built before it are still returned; for example,
            // a failure at index 3 returns the first three.
            try {
                for (int i = 0; i < data.length(); i++) {
                    DouYinVideoEntity douYinVideoEntity = new DouYinVideoEntity();
                    JSONObject optJSONObject = data.optJSONObject(i);

                    douYinVideoEntity.setCommentnum(optJSONObject.optString("commentnum"));
                    douYinVideoEntity.setColumn(optJSONObject.optString("column"));
                    douYinVideoEntity.setIshot(optJSONObject.optString("ishot"));
                    douYinVideoEntity.setPlaycount(optJSONObject.optString("playcount"));
                    douYinVideoEntity.setPublishtime(optJSONObject.optString("publishtime"));
                    douYinVideoEntity.setRecommendtype(optJSONObject.optString("recommendtype"));
                    douYinVideoEntity.setRowkey(optJSONObject.optString("rowkey"));
                    douYinVideoEntity.setSource(optJSONObject.optString("source"));
                    douYinVideoEntity.setTitle(optJSONObject.optString("title"));
                    douYinVideoEntity.setUrl(optJSONObject.optString("url"));
                    douYinVideoEntity.setUsername(optJSONObject.optString("username"));
                    douYinVideoEntity.setUserpic(optJSONObject.optString("userpic"));
                    douYinVideoEntity.setZan(optJSONObject.optString("zan"));
                    douYinVideoEntity.setUfr(optJSONObject.optString("ufr"));
                    douYinVideoEntity.setEntryinfo(optJSONObject.optString("entryinfo"));
                    douYinVideoEntity.setReviewresult(optJSONObject.optString("reviewresult"));
                    douYinVideoEntity.setMusictag(optJSONObject.optString("musictag"));
                    douYinVideoEntity.setUserid(optJSONObject.optString("userid"));
                    douYinVideoEntity.setBlk(optJSONObject.optInt("blk"));
                    douYinVideoEntity.setHotnews(optJSONObject.optInt("hotnews"));
                    douYinVideoEntity.setBatcheid(optJSONObject.optString("batchid"));
                    douYinVideoEntity.setRecommendurl(optJSONObject.optString("recommendurl"));
                    douYinVideoEntity.setSuptop(optJSONObject.optString("suptop"));
                    douYinVideoEntity.setIspush(optJSONObject.optString("ispush"));

                    // A nested list is set only when its array is present; otherwise the entity
                    // keeps its own default for that field.
                    JSONArray imgjs = optJSONObject.optJSONArray("imgjs");
                    if (imgjs != null) {
                        List<DouYinVideoEntity.ImgjsBean> imgEntities = new ArrayList<>();
                        for (int t = 0; t < imgjs.length(); t++) {

                            DouYinVideoEntity.ImgjsBean imgEntity = new DouYinVideoEntity.ImgjsBean();
                            JSONObject opt = imgjs.optJSONObject(t);
                            imgEntity.setSrc(opt.optString("src"));
                            imgEntity.setImgwidth(opt.optInt("imgwidth"));
                            imgEntity.setImgheight(opt.optInt("imgheight"));
                            imgEntities.add(imgEntity);
                        }
                        douYinVideoEntity.setImgjs(imgEntities);
                    }

                    // GIF entries use the same image bean and the same keys as imgjs.
                    JSONArray imggif = optJSONObject.optJSONArray("imggif");
                    if (imggif != null) {
                        List<DouYinVideoEntity.ImgjsBean> imgEntities = new ArrayList<>();
                        for (int t = 0; t < imggif.length(); t++) {
                            DouYinVideoEntity.ImgjsBean imgEntity = new DouYinVideoEntity.ImgjsBean();

                            JSONObject imgJsonObject = imggif.optJSONObject(t);
                            imgEntity.setSrc(imgJsonObject.optString("src"));
                            imgEntity.setImgwidth(imgJsonObject.optInt("imgwidth"));
                            imgEntity.setImgheight(imgJsonObject.optInt("imgheight"));
                            imgEntities.add(imgEntity);
                        }
                        douYinVideoEntity.setImggif(imgEntities);
                    }

                    JSONArray videojs = optJSONObject.optJSONArray("videojs");
                    if (videojs != null) {
                        List<DouYinVideoEntity.VideojsBean> videoEntities = new ArrayList<>();
                        for (int j = 0; j < videojs.length(); j++) {
                            JSONObject optJSONObject1 = videojs.optJSONObject(j);
                            DouYinVideoEntity.VideojsBean videoEntity = new DouYinVideoEntity.VideojsBean();
                            videoEntity.setSrc(optJSONObject1.optString("src"));
                            // The duration is read from the camel-case key videoTime, unlike the
                            // other keys, which are lower case.
                            videoEntity.setVideotime(optJSONObject1.optInt("videoTime"));
                            videoEntity.setWidth(optJSONObject1.optInt("width"));
                            videoEntity.setHeight(optJSONObject1.optInt("height"));
                            videoEntities.add(videoEntity);
                        }

                        douYinVideoEntity.setVideojs(videoEntities);
                    }

                    douYinVideoList.add(douYinVideoEntity);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return douYinVideoList;
        }
        return null;
    }
}

package com.renrefen.clean.video.videodetail.bean;

import com.fenvenex.shadow.mediation.source.AdMaterial;
import com.renrefen.clean.video.ad.AdMaterialProvider;

import java.io.Serializable;
import java.util.List;

/**
 * 小视频数据: 服务端下发的一条视频, 或插入列表的一条广告 (带广告素材)
 */
public class DouYinVideoEntity implements Serializable, AdMaterialProvider {

    private String commentnum;
    private String column;
    private String ishot;
    private String playcount;
    private String publishtime;
    private String recommendtype;
    private String rowkey;
    private String source;
    private String title;
    private String url;
    private String username;
    private String userpic;
    private String zan;
    private String ufr;
    private String entryinfo;
    private String reviewresult;
    private String musictag;
    private String userid;
    private int blk;
    private int hotnews;
    private String batcheid;
    private String recommendurl;
    private String suptop;
    private String ispush;
    private List<ImgjsBean> imgjs;
    private List<ImgjsBean> imggif;
    private List<VideojsBean> videojs;

    /**
     * 列表中的位置 (从 1 开始)、本批中的位置和页码, 由加载列表的一方写入
     */
    private int idx;
    private int batcheidx;
    private int pgnum;
    private String mainparam;
    /**
     * 展示上报的去重标识
     */
    private String screenKey;

    /**
     * 插入列表的广告素材, 不随列表缓存和页面传递
     */
    private transient AdMaterial embeddedMaterial;

    public String getCommentnum() {
        return commentnum;
    }

    public void setCommentnum(String commentnum) {
        this.commentnum = commentnum;
    }

    public void setColumn(String column) {
        this.column = column;
    }

    public String getIshot() {
        return ishot;
    }

    public void setIshot(String ishot) {
        this.ishot = ishot;
    }

    public String getPlaycount() {
        return playcount;
    }

    public void setPlaycount(String playcount) {
        this.playcount = playcount;
    }

    public void setPublishtime(String publishtime) {
        this.publishtime = publishtime;
    }

    public String getRecommendtype() {
        return recommendtype;
    }

    public void setRecommendtype(String recommendtype) {
        this.recommendtype = recommendtype;
    }

    public String getRowkey() {
        return rowkey;
    }

    public void setRowkey(String rowkey) {
        this.rowkey = rowkey;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getUserpic() {
        return userpic;
    }

    public void setUserpic(String userpic) {
        this.userpic = userpic;
    }

    public String getZan() {
        return zan;
    }

    public void setZan(String zan) {
        this.zan = zan;
    }

    public String getUfr() {
        return ufr;
    }

    public void setUfr(String ufr) {
        this.ufr = ufr;
    }

    public String getEntryinfo() {
        return entryinfo;
    }

    public void setEntryinfo(String entryinfo) {
        this.entryinfo = entryinfo;
    }

    public void setReviewresult(String reviewresult) {
        this.reviewresult = reviewresult;
    }

    public void setMusictag(String musictag) {
        this.musictag = musictag;
    }

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public void setBlk(int blk) {
        this.blk = blk;
    }

    public void setHotnews(int hotnews) {
        this.hotnews = hotnews;
    }

    public void setBatcheid(String batcheid) {
        this.batcheid = batcheid;
    }

    public void setRecommendurl(String recommendurl) {
        this.recommendurl = recommendurl;
    }

    public void setSuptop(String suptop) {
        this.suptop = suptop;
    }

    public String getIspush() {
        return ispush;
    }

    public void setIspush(String ispush) {
        this.ispush = ispush;
    }

    public List<ImgjsBean> getImgjs() {
        return imgjs;
    }

    public void setImgjs(List<ImgjsBean> imgjs) {
        this.imgjs = imgjs;
    }

    public void setImggif(List<ImgjsBean> imggif) {
        this.imggif = imggif;
    }

    public List<VideojsBean> getVideojs() {
        return videojs;
    }

    public void setVideojs(List<VideojsBean> videojs) {
        this.videojs = videojs;
    }

    public int getIdx() {
        return idx;
    }

    public void setIdx(int idx) {
        this.idx = idx;
    }

    public int getBatcheidx() {
        return batcheidx;
    }

    public void setBatcheidx(int batcheidx) {
        this.batcheidx = batcheidx;
    }

    public int getPgnum() {
        return pgnum;
    }

    public void setPgnum(int pgnum) {
        this.pgnum = pgnum;
    }

    public String getMainparam() {
        return mainparam;
    }

    public void setMainparam(String mainparam) {
        this.mainparam = mainparam;
    }

    public String getScreenKey() {
        return screenKey;
    }

    public void setScreenKey(String screenKey) {
        this.screenKey = screenKey;
    }

    public AdMaterial getEmbeddedMaterial() {
        return embeddedMaterial;
    }

    public void setEmbeddedMaterial(AdMaterial embeddedMaterial) {
        this.embeddedMaterial = embeddedMaterial;
    }

    /**
     * 是否是插入列表的广告
     */
    public boolean isAdPlaceHolder() {
        return embeddedMaterial != null;
    }

    @Override
    public AdMaterial getAdMaterial() {
        return embeddedMaterial;
    }

    /**
     * 封面图 (动图也用这个结构)
     */
    public static class ImgjsBean implements Serializable {
        private String src;
        private int imgwidth;
        private int imgheight;

        public String getSrc() {
            return src;
        }

        public void setSrc(String src) {
            this.src = src;
        }

        public void setImgwidth(int imgwidth) {
            this.imgwidth = imgwidth;
        }

        public void setImgheight(int imgheight) {
            this.imgheight = imgheight;
        }
    }

    /**
     * 视频流: 地址、时长 (秒) 和尺寸
     */
    public static class VideojsBean implements Serializable {
        private String src;
        private int videotime;
        private int width;
        private int height;

        public String getSrc() {
            return src;
        }

        public void setSrc(String src) {
            this.src = src;
        }

        public int getVideotime() {
            return videotime;
        }

        public void setVideotime(int videotime) {
            this.videotime = videotime;
        }

        public void setWidth(int width) {
            this.width = width;
        }

        public void setHeight(int height) {
            this.height = height;
        }
    }
}

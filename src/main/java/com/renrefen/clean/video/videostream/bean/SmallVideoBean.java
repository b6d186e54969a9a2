/*
 * Holds one response of the small-video feed: a status string, a startcol paging cursor and the
 * list of video entities. Gson fills it from the server and from the cache file, and it is written
 * back to that file.
 */
package com.renrefen.clean.video.videostream.bean;

import com.renrefen.clean.video.videodetail.bean.DouYinVideoEntity;

import java.io.Serializable;
import java.util.List;

/**
 * 小视频相关数据结构
 */

public class SmallVideoBean implements Serializable {
    /**
     * The repository compares this against "0" to decide success.
     */
    private String status;
    private String startcol;
    private List<DouYinVideoEntity> data; //通用信息流视频

    public List<DouYinVideoEntity> getData() {
        return data;
    }

    public String getStartcol() {
        return startcol;
    }

    public String getStatus() {
        return status;
    }

    public void setData(List<DouYinVideoEntity> data) {
        this.data = data;
    }

    public void setStartcol(String startcol) {
        this.startcol = startcol;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}

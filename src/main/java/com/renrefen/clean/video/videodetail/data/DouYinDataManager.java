package com.renrefen.clean.video.videodetail.data;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * 一个视频页面的数据: 页面列表 (视频和插入的广告), 入口标识, 以及每次刷新换新的批次号
 */
public class DouYinDataManager {

    private final List<Object> items = new ArrayList<>();
    private final String entryInfo;
    private String batchId;

    public DouYinDataManager(String entryInfo) {
        this.entryInfo = entryInfo;
        newBatch();
    }

    /**
     * 列表重新开始时换一个批次号, 之后的播放日志都带这个批次号
     */
    public void newBatch() {
        batchId = UUID.randomUUID().toString().replace("-", "");
    }

    public List<Object> getItems() {
        return items;
    }

    public String getBatchId() {
        return batchId;
    }

    public String getEntryInfo() {
        return entryInfo;
    }
}

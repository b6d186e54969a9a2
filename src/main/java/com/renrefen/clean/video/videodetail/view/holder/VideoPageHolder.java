package com.renrefen.clean.video.videodetail.view.holder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.renrefen.clean.video.videodetail.bean.DouYinVideoEntity;

/**
 * 全屏视频列表的一页; 子类按页面类型 (视频或广告) 绑定内容
 */
public class VideoPageHolder extends RecyclerView.ViewHolder {

    protected DouYinVideoEntity videoEntity;
    protected int adapterPosition;

    public VideoPageHolder(View itemView) {
        super(itemView);
    }

    public void bind(Context context, DouYinVideoEntity videoEntity, int adapterPosition) {
        this.videoEntity = videoEntity;
        this.adapterPosition = adapterPosition;
    }

    public DouYinVideoEntity getVideoEntity() {
        return videoEntity;
    }
}

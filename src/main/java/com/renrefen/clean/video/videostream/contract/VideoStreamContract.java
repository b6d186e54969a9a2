package com.renrefen.clean.video.videostream.contract;

import com.renrefen.clean.video.videodetail.bean.DouYinVideoEntity;

import java.util.List;

/**
 * 小视频信息流的约定
 */
public interface VideoStreamContract {

    /**
     * 信息流数据的回调
     */
    interface Callback {
        /**
         * 第一页数据, 替换列表
         */
        void onLoad(List<DouYinVideoEntity> data);

        /**
         * 下一页数据, 接在列表后面
         */
        void onAppend(List<DouYinVideoEntity> data);

        /**
         * 缓存的数据; data 为空时 hasNext 为 true 显示无数据页, 为 false 显示无网络页
         */
        void onLoadWithMore(List<DouYinVideoEntity> data, boolean hasNext);

        /**
         * 第一页没有取到数据
         *
         * @param refresh 之前是否取到过数据
         */
        void onRefresh(boolean refresh);

        /**
         * 下一页没有数据
         */
        void onEmpty();

        void onError(String msg);
    }
}

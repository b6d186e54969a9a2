/*
 * Base holder for the video feed. Its bindData does nothing, so subclasses such as
 * VideoViewFactory override it to fill their views from the item and its list.
 */
package com.renrefen.clean.video.videostream.view.holder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.renrefen.clean.video.videodetail.bean.DouYinVideoEntity;

import java.util.List;

public class VideoViewHolder extends RecyclerView.ViewHolder {

    public VideoViewHolder(View itemView) {
        super(itemView);
    }

    public void bindData(Context ctx, List<DouYinVideoEntity> data, final DouYinVideoEntity item,
                         final int position, boolean preload, int itemWidth) {
    }
}

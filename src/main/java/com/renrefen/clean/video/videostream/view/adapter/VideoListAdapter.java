/*
 * Feeds a list of DouYinVideoEntity items into a RecyclerView and creates video holders through
 * VideoViewFactory. Each holder receives the context, the whole list, its entity, its position,
 * the autoPlay flag and selectedPosition. The list is stored as given, not copied, so changes the
 * caller makes to it appear once the adapter is notified.
 */
package com.renrefen.clean.video.videostream.view.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.renrefen.clean.video.videodetail.bean.DouYinVideoEntity;
import com.renrefen.clean.video.videostream.view.holder.VideoViewFactory;
import com.renrefen.clean.video.videostream.view.holder.VideoViewHolder;

import java.util.List;

/**
 * 小视频列表
 */

public class VideoListAdapter extends RecyclerView.Adapter {
    private static final int TYPE_DEFAULT = 0;
    private static final int TYPE_PLACEHOLDER = 2;

    private LayoutInflater inflater;
    private Context context;
    private List<DouYinVideoEntity> entities;
    private boolean autoPlay;

    private VideoViewFactory.VideoItemListener itemListener;

    public VideoListAdapter(Context context, List<DouYinVideoEntity> entities, VideoViewFactory.VideoItemListener itemListener) {
        this.context = context;
        this.entities = entities;
        this.inflater = LayoutInflater.from(context);
        this.itemListener = itemListener;
    }

    /**
     * Unknown view types fall through to TYPE_DEFAULT and get a factory holder. TYPE_PLACEHOLDER
     * gets a holder wrapping a bare View with no content.
     */
    public VideoViewHolder createHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            default:
            case TYPE_DEFAULT:
                return VideoViewFactory.createHolder(inflater, parent, itemListener);
            case TYPE_PLACEHOLDER:
                return new VideoViewHolder(new View(parent.getContext()));
        }
    }

    public void bindHolder(VideoViewHolder holder, int position) {
        DouYinVideoEntity entity = entities.get(position);
        holder.bindData(context, entities, entity, position, autoPlay, selectedPosition);
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero items, so the RecyclerView asks for no positions.
        return entities != null ? entities.size() : 0;
    }

    @Override
    public long getItemId(int position) {
        // The id is the entity's hashCode, so two entities with equal hash codes share an id.
        return entities.get(position).hashCode();
    }

    @Override
    public int getItemViewType(int position) {
        // Every position reports TYPE_DEFAULT. Ad placeholder entities are additionally passed to
        // onEntityBound.
        DouYinVideoEntity entity = entities.get(position);
        if (entity.isAdPlaceHolder()) {
            onEntityBound(entity, position);
        }
        return TYPE_DEFAULT;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((VideoViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    private void onEntityBound(DouYinVideoEntity entity, int position) {
    }

    /**
     * Starts as NO_POSITION and is passed to every bound holder.
     */
    private int selectedPosition = RecyclerView.NO_POSITION;
}

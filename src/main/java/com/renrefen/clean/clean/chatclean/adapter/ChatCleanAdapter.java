/*
 * Shows chat-clean categories in a RecyclerView and reports taps on them. setItems stores the list
 * and refreshes everything. Each bind fills a row through ChatCleanViewHolder and attaches a
 * ChatItemClickListener. That listener calls back into onItemClick, which forwards the item's type
 * and selected flag to the registered OnItemSelectListener. The cleanType given at construction is
 * passed to every row so the item can pick its title.
 */
package com.renrefen.clean.clean.chatclean.adapter;

import android.support.constraint.Group;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.renrefen.clean.R;
import com.renrefen.clean.clean.chatclean.c.ChatCleanItem;
import com.renrefen.clean.util.SizeFormatter;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * 聊天清理的适配器
 */
public class ChatCleanAdapter extends RecyclerView.Adapter<ChatCleanAdapter.ChatCleanViewHolder> {

    /** 清理类型 */
    private int cleanType;
    /** 列表数据 */
    private List<ChatCleanItem> items;
    /** 列表事件监听器 */
    private OnItemSelectListener listener;

    /**
     * cleanType stays fixed for the adapter's lifetime and is handed to ChatCleanItem.getTitleRes
     * on every bind.
     */
    public ChatCleanAdapter(int cleanType) {
        this.cleanType = cleanType;
    }

    //********************************************   事件投递   **********************************************//
    public interface OnItemSelectListener {

        /**
         * Receives the tapped item's type and its selected flag as they are at tap time; the
         * adapter itself never changes that flag.
         */
        void onItemSelected(int type, boolean isSelected);
    }

    //********************************************   Holder绑定   **********************************************//
    @NotNull
    @Override
    public ChatCleanViewHolder onCreateViewHolder(@NotNull ViewGroup parent, int viewType) {
        return ChatCleanViewHolder.create(parent);
    }

    @Override
    public void onBindViewHolder(@NotNull ChatCleanViewHolder holder, int position) {
        // items must be set before any bind; while it is null getItemCount returns 0, so
        // RecyclerView requests no positions.
        ChatCleanItem item = items.get(position);
        // A null entry is skipped entirely, leaving the recycled row with its previous content and
        // its previous click listener.
        if (item != null) {
            holder.bind(item, cleanType);

            // A fresh listener per bind ties the row to the item now at this position, so a
            // recycled view does not report the item it showed before.
            holder.itemView.setOnClickListener(new ChatItemClickListener(this, item));
        }
    }

    //********************************************   局部刷新   **********************************************//
    @Override
    public void onBindViewHolder(ChatCleanViewHolder holder, int position, List<Object> payloads) {
        // The base implementation calls the two-argument onBindViewHolder, so payloads are ignored
        // and every partial refresh rebinds the whole row.
        super.onBindViewHolder(holder, position, payloads);
    }

    //********************************************   事件监听   **********************************************//
    public void setListener(OnItemSelectListener listener) {
        this.listener = listener;
    }

    /**
     * Does nothing when no listener is set; package-private so the click listener in this package
     * can reach it.
     */
    final void onItemClick(ChatCleanItem item, View itemView) {
        if (listener != null) {
            listener.onItemSelected(item.type, item.isSelected());
        }
    }

    //********************************************   数据   **********************************************//
    public void setItems(List<ChatCleanItem> items) {
        // The list is kept by reference and notifyDataSetChanged rebinds all visible rows; passing
        // null empties the list.
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    static class ChatCleanViewHolder extends RecyclerView.ViewHolder {

        /** 标题 */
        private TextView titleView;
        /** 文字 */
        private TextView sizeView;
        /** 图片 */
        private ImageView iconView;
        /** loading 视图 */
        private ImageView loadingView;
        /** 文件大小 Group */
        private Group sizeGroup;

        public ChatCleanViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.tv_title);
            sizeView = itemView.findViewById(R.id.tv_file_size);
            iconView = itemView.findViewById(R.id.icon);
            loadingView = itemView.findViewById(R.id.iv_loading);
            sizeGroup = itemView.findViewById(R.id.group_file_size);
        }

        static ChatCleanViewHolder create(ViewGroup parent) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_chat_list, parent, false);
            return new ChatCleanViewHolder(itemView);
        }

        /**
         * The null check keeps rebinds from restarting the rotation; once started, the animation
         * stays attached until stopLoading clears it, after which the next call starts it again.
         */
        private void startLoading() {
            if (loadingView.getAnimation() == null) {
                final Animation animation = AnimationUtils.loadAnimation(loadingView.getContext(), R.anim.rotate);
                loadingView.startAnimation(animation);
            }
        }

        private void stopLoading() {
            loadingView.clearAnimation();
        }

        /**
         * A selected item shows its size group and stops and hides the spinner; an unselected one
         * hides the size and shows the spinning loader. Title, size text and icon are set in both
         * cases.
         */
        void bind(ChatCleanItem item, int cleanType) {
            if (item == null) {
                return;
            }

            titleView.setText(item.getTitleRes(cleanType));
            sizeView.setText(SizeFormatter.formatSize(item.getSize()));
            iconView.setImageResource(item.getIconRes());
            if (item.isSelected()) {
                sizeGroup.setVisibility(View.VISIBLE);
                loadingView.setVisibility(View.GONE);
                stopLoading();
            } else {
                sizeGroup.setVisibility(View.GONE);
                loadingView.setVisibility(View.VISIBLE);
                startLoading();
            }
        }
    }
}

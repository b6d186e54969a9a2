/*
 * Lists file details in a RecyclerView, either as file rows or as media thumbnails, and routes
 * taps to a DetailItemListener. The constructor's itemType is returned as the view type for every
 * position, so one adapter holds a single kind of row. Each full bind attaches click listeners
 * that call onSelectClick, onItemCheck or onPreviewClick. These read items at the bind-time
 * position but report holder.getAdapterPosition(). Partial binds with a payload redraw only the
 * check icon, and detaching the adapter drops the listener.
 */
package com.renrefen.clean.clean.chatclean.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.renrefen.baselib.util.ObjectUtils;
import com.renrefen.clean.R;
import com.renrefen.clean.clean.chatclean.CleanType;
import com.renrefen.clean.clean.preview.model.FileDetailInfo;
import com.renrefen.clean.util.SizeFormatter;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * 详情的适配器
 */
public class DetailItemAdapter extends RecyclerView.Adapter<DetailItemAdapter.DetailBaseViewHolder> {

    //********************************************   成员变量   **********************************************//
    /** 展示的详情列表 */
    private List<FileDetailInfo> items;
    /** 事件监听 */
    private DetailItemListener listener;
    /** item 的类型 */
    private int itemType;

    /**
     * itemType 0 selects the file layout; any other value selects the media layout.
     */
    public DetailItemAdapter(int itemType) {
        this.itemType = itemType;
    }

    //********************************************   Holder 绑定   **********************************************//
    @NotNull
    @Override
    public DetailBaseViewHolder onCreateViewHolder(@NotNull ViewGroup parent, int viewType) {
        // Because getItemViewType always returns itemType, viewType here is the constructor value;
        // for example, itemType 1 produces a DetailMediaViewHolder for every row.
        if (viewType == 0) {
            return DetailFileViewHolder.create(parent);
        } else {
            return DetailMediaViewHolder.create(parent);
        }
    }

    @Override
    public void onBindViewHolder(@NotNull DetailBaseViewHolder holder, int position) {
        // The check icon's listener depends on the holder class: file rows go to onItemCheck and
        // media rows go to onSelectClick.
        if (holder instanceof DetailFileViewHolder) {
            DetailFileViewHolder fileViewHolder = (DetailFileViewHolder) holder;
            fileViewHolder.bind(items.get(position));
            fileViewHolder.checkView.setOnClickListener(new DetailFileClickListener(this, holder, position));
        } else if (holder instanceof DetailMediaViewHolder) {
            DetailMediaViewHolder mediaViewHolder = (DetailMediaViewHolder) holder;
            mediaViewHolder.bind(items.get(position));
            mediaViewHolder.checkView.setOnClickListener(new DetailMediaClickListener(this, holder, position));
        }

        // The whole row gets a DetailSelectClickListener, which leads to onPreviewClick.
        holder.itemView.setOnClickListener(new DetailSelectClickListener(this, position, holder));
    }

    /**
     * This method does not change the checked flag; it reports the value stored in the item. pos
     * is the holder's current adapter position, which is RecyclerView.NO_POSITION (-1) once the
     * row has been removed, while the item itself is read with the position captured at bind time.
     */
    final void onSelectClick(DetailItemAdapter.DetailBaseViewHolder holder, int position, View itemView) {
        if (listener != null) {
            listener.onSelectChanged(holder.getAdapterPosition(), items.get(position).fileType, items.get(position).isChecked());
        }
    }

    /**
     * Sends the same report as onSelectClick; it is reached from the check icon of file rows.
     */
    final void onItemCheck(DetailItemAdapter.DetailBaseViewHolder holder, int position, View itemView) {
        if (listener != null) {
            listener.onSelectChanged(holder.getAdapterPosition(), items.get(position).fileType, items.get(position).isChecked());
        }
    }

    /**
     * Unlike the two select callbacks, this one skips a null item. The row's itemView is passed
     * along with the path, type and checked flag.
     */
    final void onPreviewClick(int position, DetailItemAdapter.DetailBaseViewHolder holder, View view) {
        FileDetailInfo info = items.get(position);
        if (info != null && listener != null) {
            listener.onFileClick(holder.getAdapterPosition(), info.fileType, info.filePath, info.isChecked(), holder.itemView);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Every position yields the same type, so the two layouts never mix within one adapter.
        return itemType;
    }

    /**
     * 通过有效负载做 item 更新
     */
    @Override
    public void onBindViewHolder(@NonNull DetailBaseViewHolder holder, int position, @NonNull List<Object> payloads) {
        // RecyclerView passes an empty list when no payload was given, which falls back to the
        // full bind. Any non-empty payload, whatever it contains, only redraws the check icon; for
        // example, notifyItemChanged(pos, anyObject) leaves the name, icon and click listeners as
        // they were.
        if (ObjectUtils.isEmpty(payloads)) {
            // 如果有效负载没有值，则执行原来的绑定
            onBindViewHolder(holder, position);
        } else {
            // 只更新 check 状态
            if (ObjectUtils.isEmpty(items)) {
                return;
            }
            FileDetailInfo info = items.get(position);
            if (ObjectUtils.isEmpty(info)) {
                return;
            }
            holder.bindCheckState(info);
        }
    }
    //********************************************   Holder 绑定   **********************************************//

    public void setListener(DetailItemListener listener) {
        this.listener = listener;
    }

    public interface DetailItemListener {

        /**
         * 文件预览回调
         */
        void onFileClick(int pos, int fileType, String filePath, boolean checked, @Nullable View itemView);

        /**
         * 选中状态变化的回调
         */
        void onSelectChanged(int pos, int fileType, boolean isSelect);
    }

    //********************************************   数据   **********************************************//
    public void setItems(List<FileDetailInfo> infos) {
        // The list is kept by reference; a null list gives a count of 0.
        this.items = infos;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return  items == null ? 0 : items.size();
    }

    @Override
    public void onDetachedFromRecyclerView(@NotNull RecyclerView recyclerView) {
        // Clearing the listener stops callbacks once the adapter leaves its RecyclerView;
        // setListener must be called again if the adapter is reattached.
        super.onDetachedFromRecyclerView(recyclerView);
        Log.i("DetailItemAdapter", "onDetachedFromRecyclerView: ");
        listener = null;
    }

    static class DetailBaseViewHolder extends RecyclerView.ViewHolder {

        /**
         * Each subclass constructor assigns this; bindCheckState tolerates null in case a holder
         * leaves it unset.
         */
        protected ImageView checkView;

        public DetailBaseViewHolder(@NonNull View itemView) {
            super(itemView);
        }

        void bindCheckState(FileDetailInfo item) {
            if (checkView != null && item != null) {
                checkView.setImageResource(item.isChecked() ? R.drawable.chat_clean_checked : R.drawable.chat_clean_uncheck);
            }
        }
    }

    /**
     * 文件的 ViewHolder
     */
    private static class DetailFileViewHolder extends DetailBaseViewHolder {

        /** 名称 */
        private TextView nameView;
        /** 文件的图标视图 */
        private ImageView fileIconView;

        public DetailFileViewHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.tv_file_name);
            checkView = itemView.findViewById(R.id.iv_select);
            fileIconView = itemView.findViewById(R.id.iv_file);
        }

        static DetailFileViewHolder create(ViewGroup viewGroup) {
            View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_detail_file, viewGroup, false);
            return new DetailFileViewHolder(itemView);
        }

        void bind(FileDetailInfo item) {
            if (ObjectUtils.isEmpty(item)) {
                return;
            }

            nameView.setText(item.fileName);
            bindCheckState(item);
            // A row whose mimeType equals CleanType.CLEAN_TYPE_QQ always shows the audio icon,
            // whatever its path.
            if (item.mimeType == CleanType.CLEAN_TYPE_QQ) {
                fileIconView.setImageResource(R.drawable.chat_clean_detail_audio);
            } else {
                final String absolutePath = item.filePath;
                // A null or empty path falls back to the generic file icon and skips the extension
                // checks.
                if (ObjectUtils.isEmpty(absolutePath)) {
                    fileIconView.setImageResource(R.drawable.chat_clean_detail_file);
                    return;
                }

                // Matching is case-sensitive and looks only at the end of the path, so "a.pdf"
                // gets the PDF icon while "report.PDF" or "sheet.xls" fall through to the generic
                // icon.
                if (absolutePath.endsWith("pdf")) {
                    fileIconView.setImageResource(R.drawable.file_pdf);
                } else if (absolutePath.endsWith("doc") || absolutePath.endsWith("docx")) {
                    fileIconView.setImageResource(R.drawable.file_word);
                } else if (absolutePath.endsWith("txt")) {
                    fileIconView.setImageResource(R.drawable.file_txt);
                } else if (absolutePath.endsWith("ppt") || absolutePath.endsWith("pptx")) {
                    fileIconView.setImageResource(R.drawable.file_ppt);
                } else if (absolutePath.endsWith("xlsx")) {
                    fileIconView.setImageResource(R.drawable.file_xls);
                } else {
                    fileIconView.setImageResource(R.drawable.chat_clean_detail_file);
                }
            }
        }
    }

    private static class DetailMediaViewHolder extends DetailBaseViewHolder {

        private ImageView coverView;
        private TextView sizeView;

        public DetailMediaViewHolder(View itemView) {
            super(itemView);
            coverView = itemView.findViewById(R.id.iv_cover);
            checkView = itemView.findViewById(R.id.iv_select);
            sizeView = itemView.findViewById(R.id.tv_file_size);
        }

        static DetailMediaViewHolder create(ViewGroup viewGroup) {
            View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_detail_media, viewGroup, false);
            return new DetailMediaViewHolder(itemView);
        }

        void bind(FileDetailInfo item) {
            if (ObjectUtils.isEmpty(item)) {
                return;
            }

            bindCheckState(item);
            // Glide loads the file path into the cover asynchronously, showing the placeholder
            // until the image is ready.
            sizeView.setText(SizeFormatter.formatSize(item.fileSize));
            Glide.with(itemView.getContext())
                    .load(item.filePath)
                    .placeholder(R.drawable.image_placeholder)
                    .into(coverView);
        }
    }
    //********************************************   数据   **********************************************//
}

/*
 * RecyclerView adapter for the deep-clean list, with one row per FileGroup. Each row shows the
 * type's icon, a title formatted with the file count, the group's total size, and a grid of up to
 * four previews. Images and videos get thumbnails loaded with Glide, and other types get
 * icon-and-name tiles. Tapping a row goes through DeepItemClickListener to onItemClicked, which
 * reports only the group's file type to the listener set by the fragment.
 */
package com.renrefen.clean.clean.deepclean.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.renrefen.baselib.AppContext;
import com.renrefen.baselib.util.ObjectUtils;
import com.renrefen.baselib.util.ScreenUtils;
import com.renrefen.business.clicks.DensityUtils;
import com.renrefen.clean.R;
import com.renrefen.clean.clean.deepclean.data.FileGroup;
import com.renrefen.clean.clean.preview.model.FileDetailInfo;
import com.renrefen.clean.util.SizeFormatter;

import java.util.List;

public class DeepListAdapter extends BaseQuickAdapter<FileGroup, BaseViewHolder> {
    private OnFileTypeClickListener clickListener;

    public DeepListAdapter(List<FileGroup> data) {
        super(R.layout.item_deep_list, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, FileGroup item) {
        helper.setImageResource(R.id.icon, item.iconRes);
        // titleRes is a format string that takes the number of files; a null list counts as 0.
        helper.setText(R.id.tv_title, helper.itemView.getContext().getString(item.titleRes,
                item.files == null ? 0 : item.files.size()));
        helper.setText(R.id.tv_size, SizeFormatter.formatSize(item.getSize()));

        GridLayout gridLayout = helper.getView(R.id.grid);
        // The grid is rebuilt only when the group has files.
        if (!ObjectUtils.isEmpty(item.files)) {
            // 图片(101)和视频(102)展示缩略图,其余展示文件图标
            if (item.fileType == 101 || item.fileType == 102) {
                addImageItems(helper.itemView.getContext(), item, gridLayout);
            } else {
                addFileItems(helper.itemView.getContext(), item, gridLayout);
            }
        }

        helper.itemView.setOnClickListener(new DeepItemClickListener(this, item));
    }

    /**
     * 添加图片类item
     */
    private void addImageItems(Context context, FileGroup item, GridLayout gridLayout) {
        // Caps the preview at four tiles: a group of 2 files shows 2, and a group of 10 shows 4.
        int min = Math.min(item.files.size(), 4);
        // Clears tiles left by a previous binding of this recycled row before adding new ones.
        gridLayout.removeAllViews();
        for (int i = 0; i < min; i++) {
            FileDetailInfo info = item.files.get(i);
            // Null entries are skipped without being replaced, so fewer than four tiles can appear
            // even when more files exist.
            if (ObjectUtils.isEmpty(info)) {
                continue;
            }
            // Inflated without a parent; the layout params come from createItemParams at addView.
            View view = LayoutInflater.from(context).inflate(R.layout.item_deep_list_image, null);
            ImageView coverImg = view.findViewById(R.id.iv_cover);
            TextView sizeText = view.findViewById(R.id.tv_file_size);

            // Glide loads the thumbnail from the file path into the cover view.
            Glide.with(context).load(info.filePath).into(coverImg);
            sizeText.setText(SizeFormatter.formatSize(info.fileSize));

            gridLayout.addView(view, createItemParams());
        }
    }

    /**
     * 添加文件类item
     */
    private void addFileItems(Context context, FileGroup item, GridLayout gridLayout) {
        // Uses the same four-tile cap and clearing as addImageItems.
        int min = Math.min(item.files.size(), 4);
        gridLayout.removeAllViews();
        for (int i = 0; i < min; i++) {
            FileDetailInfo info = item.files.get(i);
            if (ObjectUtils.isEmpty(info)) {
                continue;
            }

            View view = LayoutInflater.from(context).inflate(R.layout.item_deep_list_file, null);
            ImageView coverImg = view.findViewById(R.id.iv_cover);
            TextView sizeText = view.findViewById(R.id.tv_file_size);
            TextView nameText = view.findViewById(R.id.tv_file_name);

            // 103 为音频
            coverImg.setImageResource((item.fileType == 103) ?
                    R.drawable.ic_audio : R.drawable.ic_file);
            nameText.setText(info.fileName);
            sizeText.setText(SizeFormatter.formatSize(info.fileSize));

            gridLayout.addView(view, createItemParams());
        }
    }

    private GridLayout.LayoutParams createItemParams() {
        GridLayout.LayoutParams params = new GridLayout.LayoutParams();
        // Four square tiles share the screen width minus 75dp. For example, a 1080 px screen at
        // density 3 gives (1080 - 225) / 4 = 213 px per side, before the 3dp margins.
        params.width = (ScreenUtils.getScreenWidth(AppContext.getContext()) - DensityUtils.dp2px(75)) / 4;
        params.height = params.width;
        int margin = DensityUtils.dp2px( 3);
        params.setMargins(margin, margin, margin, margin);
        return params;
    }

    /**
     * The view is received but not used; only the type is reported.
     */
    final void onItemClicked(FileGroup item, View view) {
        if (clickListener != null) {
            clickListener.onFileTypeClick(item.fileType);
        }
    }

    public void setClickListener(OnFileTypeClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public interface OnFileTypeClickListener {
        void onFileTypeClick(int fileType);
    }

    @Override
    public void onDetachedFromRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        // Drops the listener when the adapter leaves its RecyclerView, so the adapter no longer
        // holds the fragment's lambda.
        clickListener = null;
    }
}

/*
 * Describes one deep-clean category for display: its file list, a mutable byte size, and a title
 * string and icon drawable chosen from the file type. Only the size can change after construction.
 */
package com.renrefen.clean.clean.deepclean.data;

import android.support.annotation.DrawableRes;
import android.support.annotation.StringRes;

import com.renrefen.clean.R;
import com.renrefen.clean.clean.deepclean.DeepFileType;
import com.renrefen.clean.clean.preview.model.FileDetailInfo;

import java.util.List;

public class FileGroup {

    public final int fileType;
    private long size;
    public final List<FileDetailInfo> files;
    @StringRes
    public final int titleRes;
    @DrawableRes
    public final int iconRes;

    public FileGroup(@DeepFileType int fileType, long size,
                     List<FileDetailInfo> files) {
        this.fileType = fileType;
        this.size = size;
        this.files = files;

        int title, icon;
        // The default label shares the image branch, so any unknown type value gets the image
        // title and icon.
        switch (fileType) {
            case DeepFileType.TYPE_IMAGE:
            default:
                title = R.string.deep_clean_item_image;
                icon = R.drawable.deep_clean_image;
                break;
            case DeepFileType.TYPE_VIDEO:
                title = R.string.deep_clean_item_video;
                icon = R.drawable.deep_clean_video;
                break;
            case DeepFileType.TYPE_VOICE:
                title = R.string.deep_clean_item_voice;
                icon = R.drawable.deep_clean_voice;
                break;
            case DeepFileType.TYPE_FILE:
                title = R.string.deep_clean_item_file;
                icon = R.drawable.deep_clean_file;
        }
        titleRes = title;
        iconRes = icon;
    }

    public long getSize() {
        return size;
    }

    /**
     * Changes only the stored number; the files list is not touched.
     */
    public void setSize(long size) {
        this.size = size;
    }
}

/*
 * Describes one row of the chat-clean list: a fixed FileType value that picks the row's title and
 * icon resources, plus a selection flag and a size that callers set.
 */
package com.renrefen.clean.clean.chatclean.c;

import android.support.annotation.DrawableRes;
import android.support.annotation.StringRes;

import com.renrefen.clean.R;
import com.renrefen.clean.clean.chatclean.data.FileType;

public class ChatCleanItem {
    public final int type;
    private boolean selected;
    private long size;

    public ChatCleanItem(int type) {
        this.type = type;
    }

    /**
     * Title depends on both type and mode, and only video varies with mode: mode 10001 selects
     * chat_clean_item_video and any other value the _qq variant; every type other than image,
     * video and emoji gets the file title.
     */
    @StringRes
    public int getTitleRes(int mode) {
        if (type == FileType.TYPE_CHAT_IMAGE) {
            return R.string.chat_clean_item_image;
        } else if (type == FileType.TYPE_CHAT_VIDEO) {
            return mode == 10001
                    ? R.string.chat_clean_item_video : R.string.chat_clean_item_video_qq;
        } else if (type == FileType.TYPE_CHAT_EMOJI) {
            return R.string.chat_clean_item_emoji;
        } else {
            return R.string.chat_clean_item_file;
        }
    }

    /**
     * Same mapping as the title but with no mode; unknown types get the file icon.
     */
    @DrawableRes
    public int getIconRes() {
        if (type == FileType.TYPE_CHAT_IMAGE) {
            return R.drawable.chat_clean_item_image;
        } else if (type == FileType.TYPE_CHAT_VIDEO) {
            return R.drawable.chat_clean_item_video;
        } else if (type == FileType.TYPE_CHAT_EMOJI) {
            return R.drawable.chat_clean_item_emoji;
        } else {
            return R.drawable.chat_clean_item_file;
        }
    }

    public void setSize(long size) {
        this.size = size;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean isSelected() {
        return selected;
    }

    public long getSize() {
        return size;
    }
}

/*
 * One page of the detail pager, listing the files of a single type. It uses the host activity's
 * repository as its preview model, so it reads the same data as the list and work pages. It also
 * chooses the delete-confirmation text, the item layout and the preview request code from the file
 * type, and sets the host's title when its views are built.
 */
package com.renrefen.clean.clean.chatclean.view;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.renrefen.baselib.interfaces.Layout;
import com.renrefen.clean.R;
import com.renrefen.clean.clean.chatclean.b.ChatCleanView;
import com.renrefen.clean.clean.preview.contract.PreviewContract;
import com.renrefen.clean.clean.preview.view.DetailItemFragment;
import com.renrefen.clean.common.navigation.ActivityNavigator;

/**
 * 聊天清理详情页面内部的Item Fragment，显示单一文件类型的列表
 */
@Layout(R.layout.fragment_detail_item)
public class ChatDetailItemFragment extends DetailItemFragment {

    private ChatCleanView host;

    public static ChatDetailItemFragment newInstance(int typeIndex) {
        Bundle bundle = new Bundle();
        bundle.putInt("file_type", typeIndex);
        ChatDetailItemFragment fragment = new ChatDetailItemFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected PreviewContract.PreviewModel getPreviewModel() {
        // Depends on onAttach having set host from a ChatCleanView activity.
        return host.getRepository();
    }

    @Override
    public int getDeleteFormatRes(int type) {
        // 1 gives the image text, 2 video and 3 emoji; any other value, including 4, gives the
        // generic file text.
        switch (type) {
            case 1:
                return R.string.chat_clean_delete_detail_image;
            case 2:
                return R.string.chat_clean_delete_detail_video;
            case 3:
                return R.string.chat_clean_delete_detail_emoji;
            default:
                return R.string.chat_clean_delete_detail_file;
        }
    }

    @Override
    public int getLayoutType(int type) {
        // Type 4 alone gets layout type 0; every other type gets 1.
        if (type == 4) {
            return 0;
        } else {
            return 1;
        }
    }

    @Override
    public void openPreview(Fragment fragment, int position, int file_type, String file_path, boolean is_selected, int request_type, View view) {
        // Type 4 opens no preview. For the others, 2 maps to 334, 3 to 335 and anything else to
        // 333. For example, file_type 3 with an attached activity calls openMediaPreview with 335.
        if (file_type != 4 && getActivity() != null) {
            int reqType;
            if (file_type == 2) {
                reqType = 334;
            } else if (file_type == 3) {
                reqType = 335;
            } else {
                reqType = 333;
            }
            ActivityNavigator.openMediaPreview(fragment, file_type, position, is_selected,
                    reqType, file_path, request_type, view);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof ChatCleanView) {
            host = (ChatCleanView) context;
        }
    }

    @Override
    public void initViews() {
        super.initViews();
        // The title is only changed when the host implements ChatCleanView.
        if (host != null) {
            host.setTitleText(getString(R.string.chat_clean_detail_label));
        }
    }
}

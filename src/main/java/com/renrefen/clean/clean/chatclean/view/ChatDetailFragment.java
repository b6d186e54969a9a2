/*
 * Detail pager that shows the shared repository's files split into pages for file types 1 to 4.
 * Each page is a ChatDetailItemFragment, and the tab titles come from the chat_clean_details
 * array. Back sends the host activity to the list page.
 */
package com.renrefen.clean.clean.chatclean.view;

import android.content.Context;
import android.os.Bundle;

import com.renrefen.baselib.interfaces.Layout;
import com.renrefen.clean.R;
import com.renrefen.clean.clean.chatclean.b.ChatCleanView;
import com.renrefen.clean.clean.preview.view.DetailFragment;
import com.renrefen.clean.clean.preview.view.DetailItemFragment;

/**
 * 聊天清理详情页面，按文件类型分页显示
 */
@Layout(R.layout.fragment_chat_detail)
public class ChatDetailFragment extends DetailFragment implements ChatCleanView.BackHandler {

    /**
     * Page types in order; ChatDetailItemFragment maps them to delete texts, layouts and preview
     * codes.
     */
    private final static int[] fileTypes = new int[]{1, 2, 3, 4};

    private ChatCleanView host;

    public static ChatDetailFragment newInstance(int typeIndex) {
        Bundle bundle = new Bundle();
        bundle.putInt("file_type", typeIndex);
        ChatDetailFragment fragment = new ChatDetailFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected DetailItemFragment createFragment(int typeIndex) {
        return ChatDetailItemFragment.newInstance(typeIndex);
    }

    @Override
    public void initViews() {
        super.initViews();
    }

    @Override
    protected int[] getFileTypes() {
        return fileTypes;
    }

    @Override
    protected String[] getTitles() {
        return getActivity().getResources().getStringArray(R.array.chat_clean_details);
    }

    @Override
    public boolean handleBack() {
        // host is only set when the activity implements ChatCleanView. Returning true stops the
        // activity's handleBack; returning false lets it finish the activity.
        if (host != null) {
            host.returnToList();
            return true;
        }
        return false;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof ChatCleanView) {
            host = (ChatCleanView) context;
        }
    }
}

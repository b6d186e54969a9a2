/*
 * List page of the chat-clean flow. It connects the host activity's repository to a
 * ChatListPresenter and starts a scan. The presenter then pushes results back through
 * showCleanSize, showManualSize, setCacheItems and refreshItem. The cache checkbox sets whether
 * the clean button is enabled and what it says. Item taps and clean clicks are refused with a
 * toast until the presenter reports the matching scan as complete; after that they go to the
 * host's showDetail or startCleaning. When returnToList shows this page again, onHiddenChanged
 * reloads the list and the title.
 */
package com.renrefen.clean.clean.chatclean.view;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.constraint.Group;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.util.Log;
import android.util.Pair;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.gx.easttv.core.common.infrastructure.bijection.base.RequiresPresenter;
import com.renrefen.baselib.base.activity_fragment.BaseFragment;
import com.renrefen.baselib.interfaces.Layout;
import com.renrefen.baselib.toast.ToastUtils;
import com.renrefen.clean.R;
import com.renrefen.clean.clean.chatclean.adapter.ChatCleanAdapter;
import com.renrefen.clean.clean.chatclean.b.ChatCleanView;
import com.renrefen.clean.clean.chatclean.c.ChatCleanItem;
import com.renrefen.clean.clean.chatclean.presenter.ChatListPresenter;
import com.renrefen.clean.util.SizeFormatter;

import java.util.List;

/**
 * 微信清理列表页Fragment
 */
@RequiresPresenter(ChatListPresenter.class)
@Layout(R.layout.fragment_chat_list)
public class ChatListFragment extends BaseFragment<ChatCleanActivity, ChatListPresenter> {

    private Button cleanButton;
    private CheckBox cacheCheckBox;
    private RecyclerView recyclerView;
    private ChatCleanAdapter adapter;

    private TextView sizeText;
    private TextView selectedSizeText;
    private TextView cleanHintText;
    private TextView manualSizeText;
    private TextView unitText;
    private Group cacheGroup;

    /**
     * Used as the context for the button drawables; cleared in onDetach.
     */
    private Activity attachedActivity;
    /**
     * Both callbacks are the host activity when it implements the interface, and null otherwise.
     */
    private ChatCleanView listener;
    private ChatCleanView.ItemListener cleanCallback;
    // 清理类型，{@link ChatCleanActivity#cleanType}
    private int cleanType;

    public static ChatListFragment newInstance(int type) {
        Bundle bundle = new Bundle();
        bundle.putInt("clean_type", type);
        ChatListFragment fragment = new ChatListFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    private void updateTitle() {
        if (this.listener == null) return;
        // 10001 selects the chat label; any other type selects the QQ label.
        this.listener.setTitleText(getString(cleanType == 10001 ?
                R.string.chat_clean_label : R.string.chat_clean_label_qq));
    }

    @Override
    public void initViews() {
        if (getArguments() != null) {
            // Defaults to 10001 when the argument is missing.
            cleanType = getArguments().getInt("clean_type", 10001);
        }
        bindViews();
        cleanHintText.setText(cleanType == 10001 ?
                R.string.chat_clean_hint : R.string.chat_clean_hint_qq);
        adapter = new ChatCleanAdapter(cleanType);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(adapter);
        // Sets the button for the checkbox's initial state before the listener is attached, so the
        // first state does not depend on a callback.
        updateCleanButton(cacheCheckBox.isChecked());
        cacheCheckBox.setOnCheckedChangeListener(new CacheCheckListener(this));
        cleanButton.setOnClickListener(new CleanClickListener(this));
        // Item taps need the full scan (isScanComplete). The clean button and the checkbox refresh
        // only need the cache scan (isCacheScanComplete).
        adapter.setListener((index, isSelected) -> {
            if (!getPresenter().isScanComplete()) {
                ToastUtils.showShortText(getString(R.string.chat_clean_scanning));
                return;
            }
            cleanCallback.showDetail(index);
        });
    }

    @Override
    public void initListeners() {

    }

    @Override
    public void initData() {
        // Needs listener from onAttach. The repository must be set before scan() runs.
        getPresenter().setRepository(this.listener.getRepository());
        getPresenter().scan();
        updateTitle();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof Activity) {
            attachedActivity = (Activity) context;
        }
        if (context instanceof ChatCleanView) {
            this.listener = (ChatCleanView) context;
        }
        if (context instanceof ChatCleanView.ItemListener) {
            this.cleanCallback = (ChatCleanView.ItemListener) context;
        }
    }

    private void bindViews() {
        sizeText = findView(R.id.tv_cache_size);
        unitText = findView(R.id.tv_unit);
        cleanButton = findView(R.id.btn_clean);
        selectedSizeText = findView(R.id.tv_selected_cache_size);
        recyclerView = findView(R.id.recycler_clean);
        cacheGroup = findView(R.id.group_cache);
        manualSizeText = findView(R.id.tv_manual_size);
        cleanHintText = findView(R.id.tv_clean_hint);
        cacheCheckBox = findView(R.id.cb_cache);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        attachedActivity = null;
    }

    /**
     * 更新清理按钮背景、点击状态
     */
    private void updateCleanButton(boolean isChecked) {
        // Unchecked gives the disabled background and disables the button, so startCleaning can
        // only be reached while the box is checked.
        cleanButton.setBackground(isChecked ? ContextCompat.getDrawable(attachedActivity, R.drawable.chat_clean_button_background) :
                ContextCompat.getDrawable(attachedActivity, R.drawable.chat_clean_button_background_disable));
        cleanButton.setEnabled(isChecked);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        Log.i("ChatListFragment", "onHiddenChanged: " + hidden);
        // Runs when returnToList shows this page again. It reloads the list and restores the title
        // that the detail page replaced.
        if (!hidden) {
            getPresenter().updateChatList();
            updateTitle();
        }
    }

    public void showCleanSize(long size) {
        // A size of zero hides the cache group. Otherwise the button text is chosen from the
        // checkbox state and rendered as HTML.
        if (size == 0) {
            cacheGroup.setVisibility(View.GONE);
        } else {
            String cacheFileSize = SizeFormatter.formatSize(size);
            cleanButton.setText(Html.fromHtml(cacheCheckBox.isChecked() ?
                    getString(R.string.chat_clean_click_clean, cacheFileSize) :
                    getString(R.string.chat_clean_click_clean_disable, cacheFileSize)));
            selectedSizeText.setText(getString(R.string.chat_clean_select_cache_file, cacheFileSize));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.i("ChatListFragment", "onResume");
    }

    public void showManualSize(long cacheFileSize, long totalSize) {
        // splitSize yields a number and a unit for two separate views. The manually handled size
        // is totalSize minus cacheFileSize; for example, 500 MB total and 120 MB cache formats 380
        // MB.
        Pair<String, String> pair = SizeFormatter.splitSize(totalSize);
        sizeText.setText(pair.first);
        unitText.setText(pair.second);
        String hasCleanedManualSize = SizeFormatter.formatSize(totalSize - cacheFileSize);
        manualSizeText.setText(Html.fromHtml(
                getString(R.string.chat_clean_manual_clean_file_size, hasCleanedManualSize)));
    }

    void onCheckedChange(CompoundButton buttonView, boolean isChecked) {
        updateCleanButton(isChecked);
        // The size text is only refreshed once the cache scan is done, so a toggle during the scan
        // only changes the button state.
        if (getPresenter().isCacheScanComplete()) {
            showCleanSize(getPresenter().getCurrentCacheSize());
        }
    }

    void onCleanClick(View v) {
        // Same guard as the item taps, but it checks the cache scan only.
        if (!getPresenter().isCacheScanComplete()) {
            ToastUtils.showShortText(getString(R.string.chat_clean_scanning));
            return;
        }
        cleanCallback.startCleaning();
    }

    public void setCacheItems(List<ChatCleanItem> items) {
        adapter.setItems(items);
    }

    public void refreshItem(int index) {
        // The index is an adapter position; only that row is redrawn.
        adapter.notifyItemChanged(index);
    }
}

/*
 * Holds the four chat cleaning categories shown by a list fragment and keeps their sizes and
 * selection in step with a ChatCleanRepository. scan starts a repository scan whose listener
 * updates items, refreshes rows and reports totals to the attached fragment, while updateChatList
 * re-queries each category's size directly. setRepository has to be called before scan,
 * updateChatList or getCurrentCacheSize. The fragment is held only between onCreateView and
 * onDestroyView, so every use of it is checked for null.
 */
package com.renrefen.clean.clean.chatclean.presenter;

import android.support.annotation.NonNull;

import com.renrefen.baselib.base.activity_fragment.PresenterWrapper;
import com.renrefen.clean.clean.chatclean.c.ChatCleanItem;
import com.renrefen.clean.clean.chatclean.c.ChatCleanRepository;
import com.renrefen.clean.clean.chatclean.view.ChatListFragment;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nullable;

public class ChatListPresenter extends PresenterWrapper<ChatListFragment> {

    private ChatCleanRepository repository;

    private ChatListFragment view;

    private List<ChatCleanItem> data = new ArrayList<>();

    private boolean isCacheScanComplete;

    private boolean isScanComplete;

    /**
     * Types 1 to 4 become rows in this order. Type 0 has no row and is queried only as the
     * separate cache size in updateChatList.
     */
    public ChatListPresenter() {
        data.add(new ChatCleanItem(1));
        data.add(new ChatCleanItem(2));
        data.add(new ChatCleanItem(3));
        data.add(new ChatCleanItem(4));
    }

    @Nullable
    private ChatCleanItem getCleanListBean(int type) {
        for (ChatCleanItem item : data) {
            if (item.type == type) {
                return item;
            }
        }

        return null;
    }

    /**
     * An unknown type falls back to position 0, the first row.
     */
    private int getPosition(int type) {
        for (int i = 0; i < data.size(); i++) {
            if (type == data.get(i).type) {
                return i;
            }
        }

        return 0;
    }

    /**
     * A type with no row, such as 0, is ignored. A row that receives a size is also marked
     * selected.
     */
    private void updateCleanList(int type, long size) {
        ChatCleanItem item = getCleanListBean(type);
        if (item == null) {
            return;
        }

        item.setSize(size);
        item.setSelected(true);
    }

    public long getCurrentCacheSize() {
        return repository.getTotalSize();
    }

    public boolean isCacheScanComplete() {
        return isCacheScanComplete;
    }

    public boolean isScanComplete() {
        return isScanComplete;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onCreateView(@NonNull ChatListFragment view) {
        super.onCreateView(view);
        this.view = view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        this.view = null;
    }

    public void scan() {
        repository.scan(new ChatCleanRepository.ScanListener() {

            @Override
            public void onScanFinished() {
                // Only this callback sets isScanComplete, whereas isCacheScanComplete is set by
                // onSizeUpdated.
                isScanComplete = true;
            }

            @Override
            public void onTypeSizeUpdated(int type, long size) {
                // The item is updated before its row is refreshed, so the refreshed row shows the
                // new size.
                updateCleanList(type, size);

                if (view != null) {
                    view.refreshItem(getPosition(type));
                }
            }

            @Override
            public void onSizeUpdated(long size) {
                isCacheScanComplete = true;

                if (view != null) {
                    view.showCleanSize(size);
                }
            }

            @Override
            public void onTotalUpdated(long cacheSize, long total) {
                if (view != null) {
                    view.showManualSize(cacheSize, total);
                }
            }
        });

        // The fragment receives the same item objects that the listener later changes, so
        // positions from getPosition index into this list.
        if (view != null) {
            view.setCacheItems(data);
        }
    }

    public void setRepository(ChatCleanRepository repository) {
        this.repository = repository;
    }

    /**
     * Example: category sizes of 10, 20, 30 and 40 plus a type 0 size of 5 give a total of 105,
     * shown beside the cache size 5. Unlike updateCleanList, this leaves each item's selection
     * unchanged.
     */
    public void updateChatList() {
        long totalSize = 0;
        for (ChatCleanItem item : data) {
            long size = repository.querySize(item.type);
            totalSize += size;
            item.setSize(size);
        }

        long cacheSize = repository.querySize(0);
        totalSize += cacheSize;

        if (view != null) {
            view.setCacheItems(data);
            view.showManualSize(cacheSize, totalSize);
        }
    }
}

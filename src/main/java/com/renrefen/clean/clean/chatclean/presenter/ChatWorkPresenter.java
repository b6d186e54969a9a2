/*
 * Starts deletion of chat cache files through a ChatCleanRepository and passes progress and
 * completion on to the fragment while it is attached. The repository has to be set before
 * cleanCacheFile or getCurrentCacheSize is called.
 */
package com.renrefen.clean.clean.chatclean.presenter;

import android.support.annotation.NonNull;

import com.renrefen.baselib.base.activity_fragment.PresenterWrapper;
import com.renrefen.baselib.util.ObjectUtils;
import com.renrefen.clean.clean.chatclean.c.ChatCleanRepository;
import com.renrefen.clean.clean.chatclean.view.ChatWorkFragment;

public class ChatWorkPresenter extends PresenterWrapper<ChatWorkFragment> {

    private ChatCleanRepository repository;
    private ChatWorkFragment view;

    /**
     * Spreads a budget of 4000 evenly across the files, using integer division: 8 files give 500
     * each and 3 files give 1333. A count of zero or less, or of 500 or more, gives 0.
     */
    private long getDelayTime() {
        int fileCount = repository.getFileCount();
        if (fileCount <= 0 || fileCount >= 500) {
            return 0;
        } else {
            return 4000 / fileCount;
        }
    }

    public void cleanCacheFile() {
        repository.deleteCacheFiles(getDelayTime(), new ChatCleanRepository.CleanCallback() {
            @Override
            public void onProgress(long passedSize) {
                // The check guards against the view that onDestroyView clears, so progress that
                // arrives afterwards is dropped.
                if (!ObjectUtils.isEmpty(view)) {
                    view.showCleanSize(passedSize);
                }
            }

            @Override
            public void onFinished() {
                if (!ObjectUtils.isEmpty(view)) {
                    view.showCleanSuccess();
                }
            }
        });
    }

    public long getCurrentCacheSize() {
        return repository.getTotalSize();
    }

    @Override
    public void onCreateView(@NonNull ChatWorkFragment view) {
        super.onCreateView(view);
        this.view = view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        this.view = null;
    }

    public void setRepository(ChatCleanRepository repository) {
        this.repository = repository;
    }
}

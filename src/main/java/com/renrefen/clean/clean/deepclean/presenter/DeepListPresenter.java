/*
 * Builds and refreshes the list of file groups shown on the deep-clean list page. getListBeans
 * walks every type in DeepFileType.TYPE_ARRAY, asks the repository for that type's files and total
 * size, and keeps a group only when files exist. updateDeepCleanList later prunes and resizes
 * those same groups and pushes them to the fragment. The repository must be set before either
 * call, and the view is held only between onCreateView and onDestroyView.
 */
package com.renrefen.clean.clean.deepclean.presenter;

import android.support.annotation.NonNull;

import com.renrefen.baselib.base.activity_fragment.PresenterWrapper;
import com.renrefen.baselib.util.ObjectUtils;
import com.renrefen.clean.clean.deepclean.DeepFileType;
import com.renrefen.clean.clean.deepclean.data.DeepCleanRepository;
import com.renrefen.clean.clean.deepclean.data.FileGroup;
import com.renrefen.clean.clean.deepclean.view.DeepListFragment;
import com.renrefen.clean.clean.preview.model.FileDetailInfo;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class DeepListPresenter extends PresenterWrapper<DeepListFragment> {
    /**
     * Single list instance reused by both methods; getListBeans returns it, so the caller holds
     * this same list.
     */
    private List<FileGroup> data = new ArrayList<>();
    private DeepCleanRepository repository;
    private DeepListFragment view;

    @Override
    public void onCreateView(@NonNull DeepListFragment view) {
        super.onCreateView(view);
        this.view = view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        this.view = null;
    }

    public List<FileGroup> getListBeans() {
        // Cleared first so repeated calls rebuild the groups rather than append duplicates.
        data.clear();

        for (int fileType : DeepFileType.TYPE_ARRAY) {
            List<FileDetailInfo> files = repository.getFiles(fileType);
            // Types with no files produce no group, so an empty result means nothing was found for
            // any type.
            if (ObjectUtils.isEmpty(files)) {
                continue;
            }
            long size = repository.getTotalSize(fileType);
            FileGroup group = new FileGroup(fileType, size, files);
            data.add(group);
        }
        return data;
    }

    public void setRepository(DeepCleanRepository repository) {
        this.repository = repository;
    }

    public void updateDeepCleanList() {
        // An explicit Iterator is used because removing from the list inside a for-each loop would
        // throw ConcurrentModificationException.
        Iterator<FileGroup> it = data.iterator();
        while (it.hasNext()) {
            FileGroup fileGroup = it.next();
            if (ObjectUtils.isEmpty(fileGroup.files)) {
                // 移除该条
                it.remove();
            } else {
                // 更新文件size
                fileGroup.setSize(repository.getTotalSize(fileGroup.fileType));
            }
        }

        // The view is null after onDestroyView; in that case the updated data is kept but not
        // displayed.
        if (view != null) view.refreshList(data);
    }
}

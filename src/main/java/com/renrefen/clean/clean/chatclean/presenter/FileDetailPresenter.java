/*
 * Tracks which files of a preview list are checked, keeping a running count and byte total beside
 * the model's FileDetailInfo objects and reporting both to the preview view. setSelection changes
 * one item incrementally, removeFile switches all items of a type together, and toggleSelection
 * passes the type to the model's selectFile and zeroes the counters. One pair of counters serves
 * every type. setModel has to be called before any method that reads the lists.
 */
package com.renrefen.clean.clean.chatclean.presenter;

import android.util.Log;

import com.renrefen.baselib.util.ObjectUtils;
import com.renrefen.clean.clean.preview.contract.PreviewContract;
import com.renrefen.clean.clean.preview.model.FileDetailInfo;

import java.util.List;

public class FileDetailPresenter implements PreviewContract.PreviewPresenter {
    private PreviewContract.PreviewModel dataSource;
    private PreviewContract.PreviewView listener;

    private int selectedCount;
    private long selectedSize;

    /**
     * Recomputes both counters from scratch rather than adjusting them. For example, selecting
     * files of 10, 20 and 30 bytes gives size 60 and count 3, and deselecting them gives 0 and 0.
     */
    private void setAllSelected(List<FileDetailInfo> infos, boolean selected) {
        selectedSize = 0;

        for (FileDetailInfo info : infos) {
            info.setChecked(selected);
            if (selected) {
                selectedSize += info.fileSize;
            }
        }

        selectedCount = selected ? infos.size() : 0;
    }

    @Override
    public List<FileDetailInfo> getFileList(int type) {
        return dataSource.getFiles(type);
    }

    // Detaches the view.
    @Override
    public void loadFiles() {
        this.listener = null;
    }

    // Only changed when both old and current states are not equal
    @Override
    public void setSelection(int type, int position, boolean selected) {
        List<FileDetailInfo> infos = dataSource.getFiles(type);
        // position has to be a valid index into the type's list, because get throws otherwise.
        FileDetailInfo info = infos.get(position);

        if (info.isChecked() == selected) {
            Log.i("DetailItemPresenter", "fileSelectStateChanged: both select ignore");
            return;
        }

        info.setChecked(selected);

        // Example: with count 2 and size 300, checking a 50-byte file gives count 3 and size 350,
        // and unchecking it again restores 2 and 300.
        if (info.isChecked()) {
            selectedCount++;
            selectedSize += info.fileSize;
        } else {
            selectedCount--;
            selectedSize -= info.fileSize;
        }

        if (listener != null) {
            // The flag passed here tells the view whether every file of the type is now checked.
            listener.onLoadingChanged(selectedCount == infos.size());
            listener.onStatusChanged(position);
            listener.onProgressUpdated(selectedCount, selectedSize);
        }
    }

    @Override
    public void setModel(PreviewContract.PreviewModel model) {
        this.dataSource = model;
    }

    @Override
    public void setView(PreviewContract.PreviewView view) {
        this.listener = view;
    }

    // Selects all files, or deselects all when all are already selected
    @Override
    public void removeFile(int type) {
        List<FileDetailInfo> files = dataSource.getFiles(type);
        if (ObjectUtils.isEmpty(files)) {
            return;
        }

        // The choice depends only on the count. For example, if 2 of 5 files are checked, all 5
        // become selected; only when all 5 are checked does the call clear them.
        setAllSelected(files, selectedCount != files.size());

        if (listener != null) {
            listener.onRefresh();
            listener.onLoadingChanged(selectedCount == files.size());
            listener.onProgressUpdated(selectedCount, selectedSize);
        }
    }

    /*
     * Hands the type over to the model, but only when some item is selected.
     */
    @Override
    public void deleteFile(int type) {
        if (selectedCount == 0) {
            return;
        }
        dataSource.deselectFile(type);
    }

    @Override
    public boolean isSelected(int type) {
        // Returns true when ObjectUtils.isEmpty reports the model's list for this type as empty.
        return ObjectUtils.isEmpty(dataSource.getFiles(type));
    }

    @Override
    public void toggleSelection(int type) {
        dataSource.selectFile(type);
        // The counters are reset only after the model call, and the view is then told that not
        // every item is checked.
        selectedSize = 0;
        selectedCount = 0;

        if (listener != null) {
            listener.onRefresh();
            listener.onProgressUpdated(selectedCount, selectedSize);
            listener.onLoadingChanged(false);
        }
    }
}

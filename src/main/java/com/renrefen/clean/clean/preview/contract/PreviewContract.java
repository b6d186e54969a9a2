/*
 * Declares the three roles of a file preview screen. A model lists, selects and deselects files by
 * an int id; a presenter is wired to a view and a model through its two setters; and a view
 * receives progress, loading, status and refresh callbacks.
 */
package com.renrefen.clean.clean.preview.contract;

import com.renrefen.clean.clean.preview.model.FileDetailInfo;

import java.util.List;

public interface PreviewContract {

    interface PreviewModel {
        List<FileDetailInfo> getFiles(int modelId);

        void selectFile(int modelId);

        void deselectFile(int modelId);
    }

    interface PreviewPresenter {
        void deleteFile(int modelId);

        void removeFile(int modelId);

        void toggleSelection(int modelId);

        boolean isSelected(int modelId);

        void setSelection(int position, int totalNum, boolean isChecked);

        void setView(PreviewView previewView);

        void setModel(PreviewModel previewModel);

        void loadFiles();

        List<FileDetailInfo> getFileList(int previewType);
    }


    interface PreviewView {

        void onProgressUpdated(int doneCount, long doneSize);

        void onLoadingChanged(boolean visible);

        void onStatusChanged(int cleanOnly);

        void onRefresh();
    }
}

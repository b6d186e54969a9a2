/*
 * Collects chat-clean scan results and cleans them. scan turns FileScanner callbacks into per-type
 * file lists and running byte sizes: cache-type bytes go to totalSize, other types to sizeByType,
 * and every file to selectedSize. When the scanner signals completion, the non-cache lists are
 * sorted and the listener is told. After that, deleteCacheFiles removes cache files on a
 * background thread with paced progress, selectFile deletes the checked files of one type, and
 * deselectFile unchecks them.
 */
package com.renrefen.clean.clean.chatclean.c;

import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.support.v4.util.ArrayMap;
import android.util.Log;

import com.renrefen.baselib.AppContext;
import com.renrefen.baselib.util.BackgroundExecutor;
import com.renrefen.baselib.util.ObjectUtils;
import com.renrefen.clean.clean.chatclean.data.FileScanner;
import com.renrefen.clean.clean.chatclean.data.FileType;
import com.renrefen.clean.clean.chatclean.data.ScanCallback;
import com.renrefen.clean.clean.preview.contract.PreviewContract;
import com.renrefen.clean.clean.preview.model.FileDetailInfo;
import com.renrefen.clean.util.FileUtils;
import com.tellelix.tracker.utils.ThreadUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ChatCleanRepository implements PreviewContract.PreviewModel {
    /**
     * One list per FileType value, the cache type included; addFile creates each list on first
     * use, and getFiles hands it out live.
     */
    private Map<Integer, List<FileDetailInfo>> filesByType = new ArrayMap<>();
    /**
     * Byte totals for non-cache types only, because the cache total lives in totalSize.
     */
    private Map<Integer, Long> sizeByType = new ArrayMap<>();
    private long totalSize;
    /**
     * Sum over found files of every type; it is reduced only when cache files are deleted.
     */
    private long selectedSize;
    private FileScanner mFileScanner;

    public interface ScanListener {
        void onScanFinished();

        void onTotalUpdated(long size, long selectedSize);

        void onSizeUpdated(long size);

        void onTypeSizeUpdated(int type, long size);
    }

    public ChatCleanRepository(int mode) {
        mFileScanner = new FileScanner(AppContext.getContext(), mode);
    }

    /**
     * A missing entry counts as 0, so a first file of 500 bytes stores 500 and a second of 300
     * makes 800.
     */
    private void addSizeForType(int type, long size) {
        Long currSize = sizeByType.get(type);
        currSize = (currSize == null ? 0 : currSize) + size;
        sizeByType.put(type, currSize);
    }

    private void addFile(int type, String path, String fileName, long size, long modifiedTime) {
        List<FileDetailInfo> list = filesByType.get(type);
        if (list == null) {
            list = new ArrayList<>();
            filesByType.put(type, list);
        }

        FileDetailInfo fileDetailInfo = new FileDetailInfo(type, path, size, fileName, modifiedTime, getCategoryCode(type));
        list.add(fileDetailInfo);
    }

    /**
     * Compares modifiedTime, descending, so each non-cache list ends newest first; times 10, 30,
     * 20 become 30, 20, 10. The cache list keeps the order in which files were found.
     */
    private void sortFilesBySize() {
        Set<Map.Entry<Integer, List<FileDetailInfo>>> entries = filesByType.entrySet();
        Iterator<Map.Entry<Integer, List<FileDetailInfo>>> iterator = entries.iterator();
        while (iterator.hasNext()) {
            Map.Entry<Integer, List<FileDetailInfo>> entry = iterator.next();
            if (entry.getKey() == FileType.TYPE_CACHE) {
                continue;
            }
            List<FileDetailInfo> list = entry.getValue();
            if (!ObjectUtils.isEmpty(list)) {
                Collections.sort(list, (fileDetailInfo1, t1) -> {
                    if (fileDetailInfo1.modifiedTime > t1.modifiedTime) {
                        return -1;
                    } else if (fileDetailInfo1.modifiedTime == t1.modifiedTime) {
                        return 0;
                    } else {
                        return 1;
                    }
                });
            }
        }
    }

    private long getSizeByType(int type) {
        Long size = sizeByType.get(type);
        return size == null ? 0 : size;
    }


    /**
     * Video maps to 1003, image and emoji to 1001, and cache, file or any other type to 1004;
     * addFile stores the code on every FileDetailInfo.
     */
    private int getCategoryCode(int type) {
        switch (type) {
            case FileType.TYPE_CHAT_VIDEO:
                return 1003;
            case FileType.TYPE_CHAT_IMAGE:
            case FileType.TYPE_CHAT_EMOJI:
                return 1001;
            default:
                return 1004;
        }
    }

    /**
     * Counts only cache-type entries, not files of the chat types.
     */
    public int getFileCount() {
        List<FileDetailInfo> list = filesByType.get(FileType.TYPE_CACHE);
        return list == null || list.isEmpty() ? 0 : list.size();
    }

    public long querySize(int type) {
        Long size = sizeByType.get(type);
        return ObjectUtils.isEmpty(size) ? 0L : size;
    }

    /**
     * Runs through BackgroundExecutor and walks the cache list. Null entries and paths that are
     * not regular files are removed. For each regular file, its length is subtracted from
     * totalSize and selectedSize before deletion, since a deleted file reads as length 0. Progress
     * goes through ThreadUtils.runOnUiThread after each deletion, then the loop sleeps delay ms to
     * pace it. onFinished is sent at the end, even when the list is empty.
     */
    public void deleteCacheFiles(long delay, @NonNull CleanCallback callback) {
        BackgroundExecutor.execute(() -> {
            List<FileDetailInfo> cacheList = filesByType.get(FileType.TYPE_CACHE);
            if (cacheList == null || cacheList.isEmpty()) {
                Log.i(getTag(), "cleanCacheFile cacheList is empty");
            } else {
                Iterator<FileDetailInfo> iterator = cacheList.iterator();
                while (iterator.hasNext()) {
                    FileDetailInfo infor = iterator.next();
                    if (infor == null) {
                        iterator.remove();
                        continue;
                    }
                    File file = new File(infor.filePath);
                    if (file.isFile()) {
                        totalSize -= file.length();
                        selectedSize -= file.length();
                        file.delete();
                        ThreadUtils.runOnUiThread(() -> {
                            // Clamps the reported rest at 0: if totalSize was 100 and a file now
                            // measures 120, the field drops to -20 and 0 is reported.
                            long totalSize = this.totalSize < 0 ? 0 : this.totalSize;
                            callback.onProgress(totalSize);
                        });
                        SystemClock.sleep(delay);
                    } else {
                        iterator.remove();
                    }
                }
            }
            ThreadUtils.runOnUiThread(CleanCallbackRunnable.of(callback));
        });
    }

    private String getTag() {
        return "ChatCleanRepository";
    }


    /**
     * Returns the repository's own list, or null for a type with no found files, so callers'
     * changes to it show up here.
     */
    @Override
    public List<FileDetailInfo> getFiles(int type) {
        return filesByType.get(type);
    }


    /**
     * Found-file, type and completion callbacks come through FileScanner's main-looper handler.
     * onScanStart is the scanner's final call, so that is where lists get sorted and the listener
     * hears the scan finished. On a scan error only a stack trace is printed and onScanFinished
     * never arrives.
     */
    public void scan(@NonNull ScanListener listener) {
        mFileScanner.scanAll(new ScanCallback() {
            @Override
            public void onScanStart() {
                sortFilesBySize();
                listener.onScanFinished();
            }

            @Override
            public void onTypeFinished(int type) {
                if (type == FileType.TYPE_CACHE) {
                    listener.onSizeUpdated(totalSize);
                } else {
                    listener.onTypeSizeUpdated(type, getSizeByType(type));
                }
            }

            @Override
            public void onScanError(Exception e) {
                e.printStackTrace();
            }

            @Override
            public void onFileFound(int type, String path, String fileName, long size, long modifiedTime) {

                // Every file, whatever its type, adds to the selected total before it is split by
                // type.
                selectedSize += size;

                if (type == FileType.TYPE_CACHE) {
                    totalSize += size;
                } else {
                    addSizeForType(type, size);
                }
                listener.onTotalUpdated(totalSize, selectedSize);

                addFile(type, path, fileName, size, modifiedTime);
            }
        });
    }

    public long getTotalSize() {
        return totalSize;
    }

    /**
     * Drops all results and the scanner itself, so scan must not be called on this instance
     * afterwards.
     */
    public void clear() {
        selectedSize = 0;
        totalSize = 0;

        filesByType.clear();
        sizeByType.clear();
        mFileScanner.stop();
        mFileScanner = null;
    }

    /**
     * Deletes each checked file of the type from storage, removes it from the list and subtracts
     * its bytes from sizeByType: with 100 recorded and checked files of 30 and 20, 50 remains.
     * totalSize and selectedSize stay unchanged.
     */
    @Override
    public void selectFile(int type) {
        List<FileDetailInfo> list = filesByType.get(type);
        if (ObjectUtils.isEmpty(list)) {
            Log.i(getTag(), "deleteSelectFiles list is empty");
        } else {
            Iterator<FileDetailInfo> iterator = list.iterator();
            long sizeDelete = 0;
            while (iterator.hasNext()) {
                FileDetailInfo infor = iterator.next();
                if (infor.isChecked()) {
                    FileUtils.deleteFile(infor.filePath);
                    sizeDelete += infor.fileSize;
                    iterator.remove();
                }
            }

            Long size = sizeByType.get(type);
            if (!ObjectUtils.isEmpty(size)) {
                size -= sizeDelete;
                sizeByType.put(type, size);
            }
        }
    }

    @Override
    public void deselectFile(int type) {
        List<FileDetailInfo> list = filesByType.get(type);
        if (ObjectUtils.isEmpty(list)) {
            return;
        }
        for (FileDetailInfo infor: list) {
            infor.setChecked(false);
        }
    }

    /**
     * onProgress carries the remaining cache bytes, clamped at 0; both calls are made through
     * ThreadUtils.runOnUiThread.
     */
    public interface CleanCallback {
        void onProgress(long restSize);
        void onFinished();
    }
}

/*
 * Deletes the files behind garbage items off the main thread and reports progress back on the UI
 * thread. clean hands the work to BackgroundExecutor. For each item it deletes every path in that
 * item's file set, then posts onItemCleaned. onListCleaned is posted last, after the whole list.
 * APK paths also lose their MediaStore row, so gallery and file pickers stop listing them.
 * deleteFromMediaStore is a separate synchronous path that removes index rows and files for
 * arbitrary paths.
 */
package com.renrefen.clean.cleaner;

import android.content.Context;
import android.net.Uri;
import android.provider.MediaStore;

import com.renrefen.baselib.util.BackgroundExecutor;
import com.renrefen.baselib.util.ObjectUtils;
import com.renrefen.clean.util.FileUtils;
import com.tellelix.tracker.utils.ThreadUtils;

import java.util.List;
import java.util.Set;

public class GarbageCleaner {

    /**
     * Posting through ThreadUtils lets callback code touch views even though clean runs on a
     * worker thread.
     */
    private <T extends GarbageItem> void notifyItem(GarbageType type, T item,
                                                    CleanCallback<T> callback) {
        if (callback == null) {
            return;
        }
        ThreadUtils.runOnUiThread(() -> callback.onItemCleaned(type, item));
    }

    private <T extends GarbageItem> void notifyList(GarbageType type, List<T> list,
                                                    CleanCallback<T> callback) {
        if (callback == null) {
            return;
        }
        ThreadUtils.runOnUiThread(() -> callback.onListCleaned(type, list));
    }

    /**
     * Uses a directory delete or a file delete for each path, because the two cases need different
     * FileUtils calls.
     */
    private void deleteFiles(Context context, Set<String> files) {
        if (ObjectUtils.isEmpty(files)) {
            return;
        }
        Uri uri = MediaStore.Files.getContentUri("external");
        for (String file : files) {
            if (FileUtils.isDirectory(file)) {
                FileUtils.deleteDirectory(file);
            } else {
                FileUtils.deleteFile(file);
            }
            // Deleted APKs are also removed from the media index
            if (file.endsWith(".apk")) {
                try {
                    // The row is matched on the DATA column, which holds the absolute path, so the
                    // string must match exactly. Resolver exceptions are caught here so that one
                    // failure does not stop the remaining files.
                    context.getContentResolver().delete(uri, MediaStore.Files.FileColumns.DATA + "=?", new String[]{file});
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * Returns at once, and all deletion happens on the background executor. Callbacks arrive in
     * list order: one onItemCleaned per item, then a single onListCleaned with the same list.
     */
    public <T extends GarbageItem> void clean(Context context,
                                              GarbageType type,
                                              List<T> list,
                                              CleanCallback<T> callback) {
        BackgroundExecutor.execute(() -> {
            // An empty list still fires onListCleaned, so callers waiting for completion are
            // always answered.
            if (ObjectUtils.isEmpty(list)) {
                notifyList(type, list, callback);
                return;
            }
            for (T item : list) {
                deleteFiles(context, item.getFiles());
                notifyItem(type, item, callback);
            }
            notifyList(type, list, callback);
        });
    }

    /**
     * Runs on the caller's thread. Each path's index row is removed before the file itself. Unlike
     * deleteFiles, this removes the row for every path, not just APKs.
     */
    public void deleteFromMediaStore(Context context, Set<String> files) {
        if (ObjectUtils.isEmpty(files)) {
            return;
        }

        Uri uri = MediaStore.Files.getContentUri("external");
        for (String file : files) {
            try {
                context.getContentResolver().delete(uri, MediaStore.Files.FileColumns.DATA + "=?", new String[]{file});
            } catch (Exception e) {
            }
            FileUtils.deleteFile(file);
        }
    }

}

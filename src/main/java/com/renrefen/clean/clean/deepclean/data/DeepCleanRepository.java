/*
 * Queries the device media store for images, videos, audio and office documents, and keeps the
 * results in memory for each DeepFileType. loadAll runs the four queries as separate Rx jobs on io
 * threads. Each FileResult is delivered on the main thread into resultsByType and sizesByType, and
 * the ResultCallback fires once every query has ended. getFiles and getTotalSize read those maps.
 * selectFile deletes the checked files of one type from disk and from the media store, then lowers
 * the stored size; deselectFile unchecks them. clear cancels pending loads and empties both maps,
 * so reads find nothing until the next load.
 */
package com.renrefen.clean.clean.deepclean.data;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.util.ArrayMap;
import android.util.Log;

import com.renrefen.baselib.AppContext;
import com.renrefen.baselib.util.ObjectUtils;
import com.renrefen.clean.clean.deepclean.DeepFileType;
import com.renrefen.clean.clean.preview.contract.PreviewContract;
import com.renrefen.clean.clean.preview.model.FileDetailInfo;
import com.renrefen.clean.util.FileUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.Observer;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.internal.util.SubscriptionList;
import rx.schedulers.Schedulers;

public class DeepCleanRepository implements PreviewContract.PreviewModel {

    private static final String[] PROJECTION = new String[]{
            "", "", "", "", "", "", ""
    };

    /**
     * Both maps are keyed by DeepFileType. loadAll fills them, selectFile shrinks the list and the
     * size, and clear empties them.
     */
    private Map<Integer, List<FileDetailInfo>> resultsByType = new ArrayMap<>();
    private Map<Integer, Long> sizesByType = new ArrayMap<>();

    /**
     * Tracks the subscriptions from loadAll so that clear can unsubscribe any that are still
     * running.
     */
    private SubscriptionList subscriptions = new SubscriptionList();

    /**
     * Turns every row into a FileDetailInfo and sums the sizes: three rows of 100, 200 and 300
     * bytes give totalSize 600. If reading fails partway, the rows read so far and their sum are
     * kept. The cursor is closed in every case once reading starts.
     */
    private FileResult buildResult(Cursor cursor, int type) {
        List<FileDetailInfo> files = new ArrayList<>();
        if (ObjectUtils.isEmpty(cursor)) {
            return new FileResult(type, 0, files);
        }

        long totalSize = 0;
        try {
            while (cursor.moveToNext()) {
                FileDetailInfo file = buildFileInfo(cursor, type);
                totalSize += file.fileSize;
                files.add(file);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            cursor.close();
        }

        return new FileResult(type, totalSize, files);
    }

    private FileDetailInfo buildFileInfo(Cursor cursor, int type) {
        String name = cursor.getString(cursor
                .getColumnIndex(MediaStore.MediaColumns.DISPLAY_NAME));
        String path = cursor.getString(cursor
                .getColumnIndex(MediaStore.MediaColumns.TITLE));
        long size = cursor.getLong(cursor
                .getColumnIndex(MediaStore.MediaColumns.SIZE));
        String position = cursor.getString(cursor
                .getColumnIndex(MediaStore.MediaColumns.DATA));

        long time = cursor.getLong(cursor
                .getColumnIndex(MediaStore.MediaColumns.DATE_MODIFIED));

        // When the display name is empty, the title column is used as the name instead.
        return new FileDetailInfo(type, position, size, ObjectUtils.isEmptyText(name) ? path : name,
                time, getCategoryCode(type));
    }

    private FileResult queryImages() {
        ContentResolver contentResolver = AppContext.getContext()
                .getContentResolver();
        Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        // Only JPEG and PNG images are matched, with the most recently added first.
        String selection = "mime_type=? or mime_type=?";
        Cursor cursor = contentResolver.query(uri, PROJECTION, selection,
                new String[] { "image/jpeg", "image/png" }, MediaStore.Images.Media.DATE_ADDED
                        + " DESC");
        return buildResult(cursor, DeepFileType.TYPE_IMAGE);
    }

    private FileResult queryVideos() {
        ContentResolver contentResolver = AppContext.getContext()
                .getContentResolver();
        Uri uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
        // Video rows come back sorted by title, and audio rows below are sorted by title key.
        Cursor cursor = contentResolver.query(uri, PROJECTION, null, null,
                MediaStore.Video.VideoColumns.TITLE);
        return buildResult(cursor, DeepFileType.TYPE_VIDEO);
    }

    private FileResult queryAudios() {
        ContentResolver contentResolver = AppContext.getContext()
                .getContentResolver();
        Uri uri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
        Cursor cursor = contentResolver.query(uri, PROJECTION, null, null,
                MediaStore.Audio.AudioColumns.TITLE_KEY);
        return buildResult(cursor, DeepFileType.TYPE_VOICE);
    }

    /**
     * Image maps to 1001, voice to 1002, video to 1003, and every other type, including TYPE_FILE,
     * to 1004. The result is passed as the last FileDetailInfo argument.
     */
    private int getCategoryCode(int type) {
        if (type == DeepFileType.TYPE_IMAGE) {
            return 1001;
        } else if (type == DeepFileType.TYPE_VIDEO) {
            return 1003;
        } else if (type == DeepFileType.TYPE_VOICE) {
            return 1002;
        } else {
            return 1004;
        }
    }

    private FileResult queryFiles() {
        ContentResolver contentResolver = AppContext.getContext().getContentResolver();
        Uri uri = Uri.parse("content://media/external/file");
        // The LIKE patterns match on the file path. The xls, ppt and doc patterns have a trailing
        // wildcard, so "report.docx" and "sheet.xlsx" match. The pdf pattern only matches paths
        // that end in ".pdf".
        String selection = MediaStore.Files.FileColumns.DATA + " LIKE '%.xls%'" + " or "
                + MediaStore.Files.FileColumns.DATA + " LIKE '%.pdf' or "
                + MediaStore.Files.FileColumns.DATA + " LIKE '%.ppt%' or "
                + MediaStore.Files.FileColumns.DATA + " LIKE '%.doc%'";
        Cursor cursor = contentResolver
                .query(uri, PROJECTION, selection, null, "date_modified DESC");
        return buildResult(cursor, DeepFileType.TYPE_FILE);
    }

    /**
     * Returns 0 when no size is stored for the type, for example before loadAll has delivered it
     * or after clear.
     */
    public long getTotalSize(@DeepFileType int type) {
        Long size = sizesByType.get(type);
        if (ObjectUtils.isEmpty(size)) {
            return 0;
        }
        return size;
    }

    public void clear() {
        subscriptions.clear();
        sizesByType.clear();
        resultsByType.clear();
    }

    public interface ResultCallback {
        void onFinished();
    }

    /**
     * Builds one Observable per category, each running a single query and then completing. The
     * four are subscribed independently, so they can run in parallel on io workers. onFinished
     * fires after the fourth terminal event, whichever order the queries finish in.
     */
    public void loadAll(final ResultCallback callback) {
        final List<Observable<FileResult>> observables = new ArrayList<>();

        Observable<FileResult> bImage = Observable.create(subscriber -> {
            subscriber.onNext(queryImages());
            subscriber.onCompleted();
        });

        Observable<FileResult> bVideo = Observable.create(subscriber -> {
            subscriber.onNext(queryVideos());
            subscriber.onCompleted();
        });

        Observable<FileResult> bVoice = Observable.create(subscriber -> {
            subscriber.onNext(queryAudios());
            subscriber.onCompleted();
        });

        Observable<FileResult> bFile = Observable.create(subscriber -> {
            subscriber.onNext(queryFiles());
            subscriber.onCompleted();
        });

        observables.add(bImage);
        observables.add(bVideo);
        observables.add(bVoice);
        observables.add(bFile);

        // A single observer is shared by all four subscriptions. observeOn puts every callback on
        // the main thread, so the ended counter and both maps are only changed from that thread.
        Observer<FileResult> subscriber = new Observer<FileResult>() {
            // Queries of this load that have ended, with a result or an error.
            private int ended;

            @Override
            public void onCompleted() {
                Log.i("DeepCleanRepository", "onCompleted: ");
                if (++ended == observables.size()
                        && callback != null) {
                    callback.onFinished();
                }
            }

            // A failed query counts as ended too, so one failure does not stop onFinished; that
            // type simply has no entry in the maps.
            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
                Log.i("DeepCleanRepository", "onError: ");
                if (++ended == observables.size()
                        && callback != null) {
                    callback.onFinished();
                }
            }

            @Override
            public void onNext(FileResult result) {
                Log.i("DeepCleanRepository", "onNext result: " + result.toString());
                // A later result for the same type replaces the earlier list and size.
                resultsByType.put(result.fileType, result.files);
                sizesByType.put(result.fileType, result.totalSize);
            }
        };

        for(Observable<FileResult> observable : observables) {
            Subscription subscription = observable.subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(subscriber);
            subscriptions.add(subscription);
        }
    }

    /**
     * Holds the outcome of one category query. toString reports the number of files as "size", not
     * the byte total.
     */
    public static class FileResult {

        public final int fileType;
        public final long totalSize;
        public final List<FileDetailInfo> files;

        public FileResult(@DeepFileType int fileType, long totalSize,
                          List<FileDetailInfo> files) {
            this.fileType = fileType;
            this.totalSize = totalSize;
            this.files = files;
        }

        @Override
        public String toString() {
            return "FileResult{" +
                    "fileType=" + fileType +
                    ", totalSize=" + totalSize +
                    ", size=" + files.size() +
                    '}';
        }
    }

    /**
     * Returns the same list object that selectFile edits, so callers holding it see deleted
     * entries disappear. Returns null for a type that has not been loaded.
     */
    @Override
    public List<FileDetailInfo> getFiles(@DeepFileType int type) {
        return resultsByType.get(type);
    }

    /**
     * Deletes every checked file of the type from disk and from the media store, and removes it
     * from the list through the iterator while iterating. It then subtracts the freed bytes:
     * checked 100 and 30 plus an unchecked 50 leave a stored size of 180 - 130 = 50.
     */
    @Override
    public void selectFile(@DeepFileType int type) {
        List<FileDetailInfo> list = resultsByType.get(type);
        if (ObjectUtils.isEmpty(list)) {
            Log.i("DeepCleanRepository", "deleteSelectFiles list is empty");
            return;
        }
        Iterator<FileDetailInfo> iterator = list.iterator();
        long removedSize = 0;
        while (iterator.hasNext()) {
            FileDetailInfo info = iterator.next();
            if (info.isChecked()) {
                FileUtils.deleteFile(info.filePath);
                deleteMediaFile(info.filePath);
                removedSize += info.fileSize;
                iterator.remove();
            }
        }
        Long oldSize = sizesByType.get(type);
        if (!ObjectUtils.isEmpty(oldSize)) {
            sizesByType.put(type, oldSize - removedSize);
        }
    }

    /**
     * Removes the media-store row whose data column equals the path. Any exception from the delete
     * is swallowed.
     */
    private void deleteMediaFile(String path) {
        Uri uri = MediaStore.Files.getContentUri("external");
        try {
            AppContext.getContext().getContentResolver()
                    .delete(uri, MediaStore.Files.FileColumns.DATA + "=?",
                            new String[] { path });
        } catch (Exception ignored) {
        }
    }

    /**
     * Unchecks every file of the type, leaving the list and the stored size unchanged.
     */
    @Override
    public void deselectFile(@DeepFileType int type) {
        List<FileDetailInfo> list = resultsByType.get(type);
        if (ObjectUtils.isEmpty(list)) {
            return;
        }
        for (FileDetailInfo file : list) {
            file.setChecked(false);
        }
    }
}

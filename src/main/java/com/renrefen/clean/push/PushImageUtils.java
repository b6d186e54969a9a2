/*
 * Downloads push images into the app's disk cache and, when a target width and height are given,
 * compresses each one to a second file, reporting the finished ImageSize through callbacks.
 * processImages copies the request list into a queue, and processNext drains it one entry at a
 * time. Each entry goes through processImage, which downloads to an origin file and then calls
 * compressImage. Its result or error makes processNext move on, and the collected list goes to the
 * caller once the queue is empty. clearCache and deleteTempFile remove the temp files by their
 * name prefixes and .jpg suffix.
 */
package com.renrefen.clean.push;

import android.content.Context;

import com.gx.easttv.core.common.utils.lang.StringUtils;
import com.renrefen.baselib.download.DownloadCallback;
import com.renrefen.baselib.download.Downloader;
import com.renrefen.baselib.util.BitmapUtil;
import com.renrefen.baselib.util.ObjectUtils;
import com.renrefen.baselib.util.StorageUtil;
import com.renrefen.baselib.util.ThreadHelper;
import com.gx.easttv.core.common.utils.HashUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;

public class PushImageUtils {
    /**
     * PREFIX_IMAGE_ORIGIN begins with PREFIX_IMAGE, so every temp file name made here contains
     * PREFIX_IMAGE; deleteTempFile relies on these prefixes together with SUFIX_IMAGE.
     */
    private static final String PREFIX_IMAGE = "_temp_nsccu_push_image_";
    private static final String PREFIX_IMAGE_ORIGIN = "_temp_nsccu_push_image_origin_";
    private static final int REQ_ERROR_CODE_PARAMS = -1073741823;
    private static final String SUFIX_IMAGE = ".jpg";

    /**
     * One requested image: picUrl, width and height are the inputs, originPath is set to the
     * downloaded file, and path to the file to show, which is either the compressed copy or the
     * download itself.
     */
    public static class ImageSize {
        private int height;
        private String originPath;
        private String path;
        private String picUrl;
        private int width;

        public int getWidth() {
            return this.width;
        }

        public void setWidth(int i) {
            this.width = i;
        }

        public void setPath(String str) {
            this.path = str;
        }

        public int getHeight() {
            return this.height;
        }

        public void setHeight(int i) {
            this.height = i;
        }

        public void setPicUrl(String str) {
            this.picUrl = str;
        }

        public String getPath() {
            return this.path;
        }

        public void setOriginPath(String str) {
            this.originPath = str;
        }

        public String getPicUrl() {
            return this.picUrl;
        }

        @Override
        public String toString() {
            return "WidthHeight{picUrl='" + this.picUrl + "', width=" + this.width + ", height=" + this.height + ", path='" + this.path + "', originPath='" + this.originPath + "'}";
        }
    }

    /**
     * Codes passed here are REQ_ERROR_CODE_PARAMS or, from compressImage, whatever code BitmapUtil
     * reports for a failed compression.
     */
    public interface ErrorCallback {
        void onError(int i, String str);
    }

    public interface ResultCallback<T> extends ErrorCallback {
        void onResult(T t);
    }

    /**
     * Matches on picUrl, width and height and returns the first such entry; a null list, a null
     * target or no match gives null. processImage hands back the same ImageSize object it was
     * given, so a caller can look up its own request objects in the results.
     */
    public static ImageSize findSameSize(ArrayList<ImageSize> arrayList, ImageSize imageSize) {
        if (!ObjectUtils.isNull(arrayList) && !ObjectUtils.isNull(imageSize)) {
            Iterator<ImageSize> iterator = arrayList.iterator();
            while (iterator.hasNext()) {
                ImageSize next = iterator.next();
                if (!ObjectUtils.isNull(next) && StringUtils.equals(next.getPicUrl(), imageSize.getPicUrl()) && next.getWidth() == imageSize.getWidth() && next.getHeight() == imageSize.getHeight()) {
                    return next;
                }
            }
            return null;
        }
        return null;
    }

    /**
     * Deletes the temp images left in the disk cache directory; subfolders are skipped, and
     * deleteTempFile keeps any file whose name lacks the prefixes or the .jpg suffix.
     */
    public static synchronized void clearCache(Context context) {
        if (ObjectUtils.isNull(context)) {
            return;
        }
        String diskCacheDir = StorageUtil.getDiskCacheDir(context);
        if (ObjectUtils.isEmpty(diskCacheDir)) {
            return;
        }
        File file = new File(diskCacheDir);
        if (!ObjectUtils.isNull(file) && file.exists() && file.isDirectory()) {
            File[] listFiles = file.listFiles();
            if (ObjectUtils.isNull(listFiles)) {
                return;
            }
            for (File file2 : listFiles) {
                if (!file2.isDirectory()) {
                    deleteTempFile(file2.getAbsolutePath());
                }
            }
        }
    }

    /**
     * Validates the request, downloads picUrl into an origin file in the disk cache and hands that
     * file to compressImage; bad input and failed downloads end in onError with
     * REQ_ERROR_CODE_PARAMS.
     */
    public static void processImage(final Context context, final ImageSize imageSize, final ResultCallback<ImageSize> resultCallback) {
        if (ObjectUtils.isNull(context) || ObjectUtils.isNull(imageSize)) {
            notifyError(resultCallback, REQ_ERROR_CODE_PARAMS, "ctx or widthHeight maybe null!!!");
        } else if (ObjectUtils.isEmpty(imageSize.getPicUrl())) {
            notifyError(resultCallback, REQ_ERROR_CODE_PARAMS, "ctx or picUrl maybe null!!!");
        } else {
            final String picUrl = imageSize.getPicUrl();
            String diskCacheDir = StorageUtil.getDiskCacheDir(context);
            // A separator is added only when the cache path lacks one, so "cache" and "cache" plus
            // a separator both give the same prefix.
            String str = diskCacheDir + (StringUtils.endsWith(diskCacheDir, File.separator) ? "" : File.separator);
            // The hash input includes the current time and both sizes, so repeated requests for
            // one URL get distinct file names.
            String a = HashUtils.hash(picUrl + System.currentTimeMillis() + imageSize.getWidth() + imageSize.getHeight());
            StringBuilder sb = new StringBuilder();
            sb.append(PREFIX_IMAGE_ORIGIN);
            sb.append(a);
            sb.append(SUFIX_IMAGE);
            final String sb2 = sb.toString();
            // Compressed target: for hash h the origin file is
            // <dir>_temp_nsccu_push_image_origin_h.jpg and this one is
            // <dir>_temp_nsccu_push_image_h.jpg.
            final String str2 = str + PREFIX_IMAGE + a + SUFIX_IMAGE;
            // The origin file is the full path in the cache dir: the download goes there and
            // compressImage reads it.
            final File file = new File(str + sb2);
            // compressImage runs from the download success callback, so a result or error is
            // reported only after the download has finished.
            Downloader.download(picUrl, file, 1, new DownloadCallback() {
                @Override
                public void onSuccess() {
                    Context context2 = context;
                    PushImageUtils.compressImage(context2, file, str2, imageSize, resultCallback);
                }

                @Override
                public void onFailure() {
                    PushImageUtils.notifyError(resultCallback, PushImageUtils.REQ_ERROR_CODE_PARAMS, picUrl + " download err!!!");
                }
            });
        }
    }

    /**
     * Processes the list in order and returns, through a single onResult, the ImageSize objects
     * that succeeded; failed entries are dropped, so an empty list can come back.
     */
    public static void processImages(final Context context, ArrayList<ImageSize> arrayList, final ResultCallback<ArrayList<ImageSize>> resultCallback) {
        if (ObjectUtils.isNull(context) || ObjectUtils.isNull(arrayList)) {
            notifyError(resultCallback, REQ_ERROR_CODE_PARAMS, "ctx or widthHeightList maybe null!!!");
            return;
        }
        final ArrayList<ImageSize> arrayList2 = new ArrayList<>();
        // The LinkedList copy lets processNext remove entries without changing the caller's list.
        processNext(context, new LinkedList<>(arrayList), arrayList2, new ResultCallback<ArrayList<ImageSize>>() {
            @Override
            public void onResult(ArrayList<ImageSize> arrayList3) {
                if (ObjectUtils.isNull(resultCallback)) {
                    return;
                }
                // arrayList2 is the same list processNext filled, so it and arrayList3 are the
                // same object.
                resultCallback.onResult(arrayList2);
            }

            @Override
            public void onError(int i, String str) {
                PushImageUtils.notifyError(resultCallback, i, str);
            }
        });
    }

    // Handles the queued images one at a time; failed ones are skipped.
    public static void processNext(final Context context, final LinkedList<ImageSize> linkedList, final ArrayList<ImageSize> arrayList, final ResultCallback<ArrayList<ImageSize>> resultCallback) {
        // Each step waits for the previous image's callback before taking the next entry, so
        // downloads never overlap within one run.
        if (ObjectUtils.isNull(context)) {
            notifyError(resultCallback, REQ_ERROR_CODE_PARAMS, "ctx or widthHeightList maybe null!!!");
        } else if (ObjectUtils.isEmpty(linkedList)) {
            if (ObjectUtils.isNull(resultCallback)) {
                return;
            }
            if (ObjectUtils.isNull(arrayList)) {
                notifyError(resultCallback, REQ_ERROR_CODE_PARAMS, "loadBitmap error!!!");
            } else {
                resultCallback.onResult(arrayList);
            }
        } else {
            ImageSize removeFirst = linkedList.removeFirst();
            if (!ObjectUtils.isNull(removeFirst) && !ObjectUtils.isEmpty(removeFirst.getPicUrl())) {
                processImage(context, removeFirst, new ResultCallback<ImageSize>() {
                    @Override
                    public void onResult(ImageSize imageSize) {
                        arrayList.add(imageSize);
                        PushImageUtils.processNext(context, linkedList, arrayList, resultCallback);
                    }

                    @Override
                    public void onError(int i, String str) {
                        PushImageUtils.processNext(context, linkedList, arrayList, resultCallback);
                    }
                });
            } else {
                // Entries with no object or no URL are skipped by calling the next step directly
                // on the current thread.
                processNext(context, linkedList, arrayList, resultCallback);
            }
        }
    }

    /**
     * Only paths ending in .jpg whose last segment contains one of the temp prefixes are deleted,
     * so other files in the cache survive clearCache.
     */
    public static synchronized void deleteTempFile(String str) {
        if (!ObjectUtils.isEmpty(str) && StringUtils.endsWith(str, SUFIX_IMAGE)) {
            String b = StringUtils.substringAfterLast(str, "/");
            if (!StringUtils.contains(b, PREFIX_IMAGE) && !StringUtils.contains(b, PREFIX_IMAGE_ORIGIN)) {
                return;
            }
            StorageUtil.deleteRecursively(new File(str));
        }
    }

    /**
     * Records the download as originPath and compresses it to str when both sizes are positive;
     * otherwise the download itself becomes path. A null context, a null file or a file
     * StorageUtil finds unusable reports REQ_ERROR_CODE_PARAMS.
     */
    private static void compressImage(Context context, File file, String str, final ImageSize imageSize, final ResultCallback<ImageSize> resultCallback) {
        if (ObjectUtils.isNull(context) || ObjectUtils.isNull(file) || !StorageUtil.isFileUsable(file)) {
            notifyError(resultCallback, REQ_ERROR_CODE_PARAMS, "ctx ,file maybe unreached!!!");
            return;
        }
        String path = file.getPath();
        imageSize.setOriginPath(path);
        int width = imageSize.getWidth();
        int height = imageSize.getHeight();
        if (width > 0 && height > 0) {
            // Both outcomes of the compression are posted through ThreadHelper's main handler
            // before the caller is told.
            BitmapUtil.compressAndSave(str, path, width, height, 0, new BitmapUtil.ResultCallback<String>() {
                @Override
                public void onSuccess(String str2) {
                    ThreadHelper.getMainHandler().post(() -> {
                        // path becomes the file path BitmapUtil returns to onSuccess.
                        imageSize.setPath(str2);
                        if (ObjectUtils.isNull(resultCallback)) {
                            return;
                        }
                        resultCallback.onResult(imageSize);
                    });
                }

                @Override
                public void onError(final int i, final String str2) {
                    ThreadHelper.getMainHandler().post(() -> {
                        if (ObjectUtils.isNull(resultCallback)) {
                            return;
                        }
                        resultCallback.onError(i, str2);
                    });
                }
            });
            return;
        }
        // Sizes of 0 or less, such as the -1 PushManager keeps before init, skip compression; this
        // path calls back directly without posting, and path is set only when a callback exists.
        if (!ObjectUtils.isNull(resultCallback)) {
            imageSize.setPath(file.getPath());
            resultCallback.onResult(imageSize);
        }
    }

    private static void notifyError(ErrorCallback errorCallback, int i, String str) {
        if (ObjectUtils.isNull(errorCallback)) {
            return;
        }
        errorCallback.onError(i, str);
    }
}

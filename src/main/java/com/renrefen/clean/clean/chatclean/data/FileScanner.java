/*
 * Walks the chat folders for each requested file type on a background pool and reports each
 * accepted file to a ScanCallback. scan checks permission and input, then a single pooled task
 * handles the types in order: scanType gets the paths from ChatPathManager and scanDirectory
 * recurses through them, filtering with TypeFilter. Results go through postIfRunning onto one
 * main-looper Handler, so they arrive in posting order: each type's files come before its
 * onTypeFinished, and the completion runnable comes last. stop discards undelivered posts and
 * interrupts the pool.
 */
package com.renrefen.clean.clean.chatclean.data;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;

import com.renrefen.clean.clean.chatclean.data.paths.ChatPathManager;

import java.io.File;
import java.io.FileFilter;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class FileScanner {
    private Context context;
    private int mode;
    private ChatPathManager rules;
    private Handler handler = new Handler(Looper.getMainLooper());
    private ThreadPoolExecutor executor;

    public FileScanner(Context context, int mode) {
        this.context = context;
        this.mode = mode;
        rules = new ChatPathManager(mode);
    }

    private void scanType(int type, ScanCallback callback) {
        List<String> paths = rules.getPathsByType(type);
        TypeFilter filter = new TypeFilter(type, mode);
        if (paths == null || paths.isEmpty()) {
            return;
        }

        for (String path : paths) {
            scanDirectory(type, path, filter, callback);
        }
    }

    /**
     * Descends into every subdirectory depth first, whatever the filter says, and filters only
     * plain files. The posted lambda reads length and lastModified when it runs on the main
     * thread, not during the walk.
     */
    private void scanDirectory(int type, String path, FileFilter filter, ScanCallback callback) {
        File file = new File(path);
        if (!file.isDirectory()) {
            return;
        }

        File[] files = file.listFiles();
        if (files == null || files.length <= 0) {
            return;
        }

        for (File f : files) {
            if (f.isDirectory()) {
                scanDirectory(type, f.getAbsolutePath(), filter, callback);
            } else if (filter.accept(f)) {
                postIfRunning(() -> callback.onFileFound(type, f.getAbsolutePath(), f.getName(), f.length(), f.lastModified()));
            }
        }
    }

    /**
     * Created lazily, and created again on the next scan after stop has nulled it. When the queue
     * is full and all five threads are busy, execute throws RejectedExecutionException.
     */
    private ThreadPoolExecutor getExecutor() {
        if (executor == null) {
            ThreadFactory factory = Executors.defaultThreadFactory();
            // 核心线程 3，最大线程 5，空闲存活 1 秒，等待队列容量 50
            executor = new ThreadPoolExecutor(3, 5, 1, TimeUnit.SECONDS,
                    new LinkedBlockingDeque<Runnable>(50),
                    factory);
        }
        return executor;
    }

    private Handler getHandler() {
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
        }
        return handler;
    }

    /**
     * The interrupt check lets a scan thread notice that shutdownNow has stopped it. Because it
     * holds the same lock as stop, a post either lands before stop clears the queue or is skipped.
     */
    private void postIfRunning(Runnable r) {
        synchronized (this) {
            if (!Thread.currentThread().isInterrupted()) {
                getHandler().post(r);
            }
        }
    }

    public void stop() {
        synchronized (this) {
            if (handler != null) {
                // Drops any posted results not yet delivered; shutdownNow interrupts the running
                // scan so its later results are not posted.
                handler.removeCallbacksAndMessages(null);
            }
            if (executor != null) {
                executor.shutdownNow();
                executor = null;
            }
        }
    }

    /**
     * Scans in a fixed order: cache, image, video, emoji, file.
     */
    public void scanAll(ScanCallback callback) {
        int[] types = new int[]{FileType.TYPE_CACHE, FileType.TYPE_CHAT_IMAGE, FileType.TYPE_CHAT_VIDEO,
                FileType.TYPE_CHAT_EMOJI, FileType.TYPE_CHAT_FILE};
        scan(types, callback);
    }

    /**
     * Permission and empty-input errors are reported at once on the calling thread rather than
     * posted, and no completion call follows them.
     */
    public void scan(@NonNull final int[] types, final ScanCallback callback) {
        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            callback.onScanError(new SecurityException("WRITE_EXTERNAL_STORAGE not granted"));
            return;
        }

        if (types.length <= 0) {
            callback.onScanError(new IllegalArgumentException("fileType is empty"));
            return;
        }

        getExecutor().execute(() -> {
            for (int type : types) {
                scanType(type, callback);
                postIfRunning(() -> callback.onTypeFinished(type));
            }
            postIfRunning(ScanCompleteRunnable.of(callback));
        });
    }

    /**
     * Decides for each type which plain files count; the qqFlag parameter receives the scanner's
     * mode.
     */
    private static class TypeFilter implements FileFilter {
        private int type;
        private int qqFlag;

        public TypeFilter(int type, int qqFlag) {
            this.type = type;
            this.qqFlag = qqFlag;
        }

        @Override
        public boolean accept(File file) {
            // These checks apply before any type rule: blank names, names ending .nomedia, and
            // zero-length files are rejected, and a missing file also reports length 0.
            if (file == null || TextUtils.isEmpty(file.getName())) {
                return false;
            }
            if (file.getName().endsWith(".nomedia")) {
                return false;
            }

            if (file.length() <= 0) {
                return false;
            }

            switch (type) {
                case FileType.TYPE_CACHE:
                case FileType.TYPE_CHAT_EMOJI:
                    return true;
                case FileType.TYPE_CHAT_IMAGE:
                    // Only under mode 10001 are images limited to .jpg and .png, and the check is
                    // case-sensitive, so photo.JPG is skipped; any other mode accepts every image
                    // file.
                    if (qqFlag == 10001) {
                        return file.getName().endsWith(".jpg")
                               || file.getName().endsWith(".png");

                    }

                    return true;
                case FileType.TYPE_CHAT_VIDEO:
                    return file.getName().endsWith(".mp4");
                case FileType.TYPE_CHAT_FILE:
                    // A name needs a dot somewhere and must not end in temp: a.doc passes, while
                    // notes and b.temp do not.
                    return file.getName().contains(".") && !file.getName().endsWith("temp");
                default:
                    return false;
            }
        }
    }

}

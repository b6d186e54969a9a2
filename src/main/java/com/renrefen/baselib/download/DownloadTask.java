/*
 * Downloads a URL into a file on a background thread and reports start, progress, success or
 * failure to a DownloadCallback on the main thread. The constructor prepares the target by
 * creating its parent directory and deleting any old file. onPreExecute records the start time;
 * doDownload encodes the URL when asked, opens the connection and streams the body into the file
 * while publishing byte counts; onPostExecute maps the result to onSuccess or onFailure. Success
 * requires that the written file length equals the server's Content-Length.
 */
package com.renrefen.baselib.download;

import android.os.AsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;

/**
 * 下载任务
 */

public class DownloadTask extends AsyncTask<Void, Long, Boolean> {

    private String url;
    private File file;
    /**
     * Only the value 1 turns on URL encoding; any other value uses the URL as given.
     */
    private int encodeMode;

    private DownloadCallback callback;
    private long startTime;

    public DownloadTask(String url, File file, int encodeMode, DownloadCallback callback) {
        this.url = url;
        this.callback = callback;
        this.file = file;
        this.encodeMode = encodeMode;
        // Runs on the thread that builds the task, so the directory exists and any old file is
        // gone before the task executes.
        DirectoryUtils.ensureDir(file.getParentFile());
        if (file.exists()) {
            file.delete();
        }
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        return doDownload(params);
    }

    @Override
    protected void onProgressUpdate(Long... values) {
        updateProgress(values);
    }

    @Override
    protected void onPostExecute(Boolean result) {
        handleResult(result);
    }

    protected void onPreExecute() {
        super.onPreExecute();
        startTime = System.currentTimeMillis();
        if (callback != null) {
            callback.onStart();
        }
    }

    protected Boolean doDownload(Void... params) {
        boolean success = false;
        try {
            // Mode 1 percent-encodes the whole url, turns '+' into %20, then restores ':', '/',
            // the query separators and existing escapes so scheme, path and query still parse.
            if (encodeMode == 1) {
                url = URLEncoder.encode(url, "utf-8").replaceAll("\\+", "%20");
                url = url.replaceAll("%3A", ":").replaceAll("%2F", "/")
                        .replaceAll("%3F", "?").replaceAll("%3D", "=").replaceAll("%26", "&");
                // Example: "a b%20c" encodes to "a+b%2520c", becomes "a%20b%2520c", and this step
                // turns it into "a%20b%20c".
                url = url.replaceAll("%25([0-9A-Fa-f]{2})", "%$1");
            }
            URL url = new URL(this.url);
            URLConnection connection = url.openConnection();
            // Reads may pause for up to five minutes; connecting is allowed thirty seconds.
            connection.setReadTimeout(1000 * 60 * 5);
            connection.setConnectTimeout(1000 * 30);
            InputStream in = null;
            // getContentLength gives -1 when the server sends no length, and a file length never
            // equals -1, so a download counts as successful only when the length is declared and
            // the stream was read fully.
            long fileLength = connection.getContentLength();
            in = connection.getInputStream();
            writeStream(in, fileLength);
            if (fileLength == file.length()) {
                success = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return success;
    }

    protected void updateProgress(Long... values) {
        super.onProgressUpdate(values);
        if (callback != null && values != null && values.length >= 2) {
            long cur = values[0];
            long total = values[1];
            // Example: 512 of 2048 bytes gives 25.
            int p = (int) (1.0f * cur / total * 100);
            long time = (System.currentTimeMillis() - startTime) / 1000;
            // Elapsed time in whole seconds, raised to 1 during the first second so the division
            // below never divides by zero; for example, 3000 bytes after 0.4 s gives 3000 bytes
            // per second.
            time = time == 0 ? (time + 1) : time;
            long speed = cur / time;
            callback.onProgress(p, speed);
        }
    }

    protected void handleResult(Boolean aBoolean) {
        super.onPostExecute(aBoolean);
        if (aBoolean) {
            if (callback != null) {
                callback.onSuccess();
            }
        } else {//下载失败
            if (callback != null) {
                callback.onFailure();
            }
        }
    }

    private void writeStream(InputStream in, long fileLength) {
        long readLength = 0;
        byte data[] = new byte[1024 * 2];
        int count;
        FileOutputStream output = null;
        try {
            DirectoryUtils.ensureDir(file.getParentFile());
            output = new FileOutputStream(file);
            while ((count = in.read(data)) != -1) {
                readLength += count;
                output.write(data, 0, count);
                if (callback != null) {
                    // Each update is a pair of bytes read so far and total length, which
                    // updateProgress reads as values[0] and values[1].
                    publishProgress(readLength, fileLength);
                }
            }
            output.flush();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Both streams are closed whatever happened; write errors are only printed, and
            // doDownload notices a short file through its length check.
            if (in != null) {
                try {
                    in.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            if (output != null) {
                try {
                    output.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

}

/*
 * Copies an image into a folder on external storage and reports the result through SaveCallback.
 * saveImage is the entry point. It checks the context, storage and URL first. A local file path is
 * copied directly by moveLocalImage; an http/https URL is fetched by Glide into its cache through
 * downloadImage, and the cached file is then copied. Both copy paths stream in 1 KB chunks, run
 * CommonUtils.notifyMediaScanner on the new file, and then hand it to onSuccess, while the checked
 * failures call onFailure. getSaveDir supplies a default DCIM/maiya folder.
 */
package com.renrefen.clean.share;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.text.TextUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.gx.easttv.core.common.utils.ContextUtils;
import com.gx.easttv.core.common.utils.HashUtils;
import com.gx.easttv.core.common.utils.log.Logger;
import com.renrefen.baselib.util.ObjectUtils;
import com.renrefen.clean.common.util.CommonUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class ImageSaver {

    /**
     * 图片存储的目录
     */
    public static String getSaveDir() {
        // The folder sits under the external storage root. mkdirs also creates any missing parent
        // folders, and the absolute path is returned whether or not creation succeeded.
        File saveDir = new File(Environment.getExternalStorageDirectory(), "DCIM/maiya");
        if (!saveDir.exists()) {
            saveDir.mkdirs();
        }
        return saveDir.getAbsolutePath();
    }

    /**
     * Only the context is checked here; storage availability is tested separately in saveImage
     * through CommonUtils.isSDCardExsit.
     */
    private static boolean isSdCardReady(Context context) {
        return !ContextUtils.isInvalid(context);
    }

    private static boolean isLocalPath(String url) {
        return !url.startsWith("http://") && !url.startsWith("https://");
    }

    /**
     * With an invalid context this returns without calling requestListener at all, so callers must
     * check first, as saveImage does. Otherwise Glide's downloadOnly delivers the cached File, and
     * both outcomes are forwarded with the original url as the model and every flag false.
     * requestListener must be non-null, and its boolean return is ignored.
     */
    public static void downloadImage(Context context, final String url, final RequestListener<Object, File> requestListener) {
        if (!isSdCardReady(context)) {
            return;
        }

        Glide.with(context).load(url).downloadOnly(new SimpleTarget<File>() {
            @Override
            public void onResourceReady(File resource, GlideAnimation<? super File> glideAnimation) {
                requestListener.onResourceReady(resource, url, this, false, false);
            }

            @Override
            public void onLoadFailed(Exception e, Drawable errorDrawable) {
                requestListener.onException(e, url, this, false);
            }
        });
    }

    /**
     * url is a filesystem path here. The source is copied, not removed. If name has no dot, the
     * source file's extension is appended.
     */
    public static void moveLocalImage(Context context, String url, String path, String name, SaveCallback callback) {
        if (!isSdCardReady(context)) {
            if (!ObjectUtils.isNull(callback)) {
                callback.onFailure();
            }
            return;
        }
        InputStream in = null;
        OutputStream out = null;
        try {
            File localFile = new File(url);
            // A missing path and a directory are both rejected.
            if (!localFile.exists() || !localFile.isFile()) {
                Logger.d("moveLocalImage-!localFile.exists() || !localFile.isFile()");
                if (!ObjectUtils.isNull(callback)) {
                    callback.onFailure();
                }
                return;
            }
            File dir = new File(path);
            if (!dir.exists()) {
                // mkdir creates only the last level. If a parent is missing, the FileOutputStream
                // below throws and the catch reports onFailure.
                dir.mkdir();
            }
            if (!name.contains(".")) {
                // For example, name "photo" with source "/sdcard/a/pic.jpg" becomes "photo.jpg".
                // If the source path has no dot, lastIndexOf gives -1, subSequence throws, and the
                // catch turns this into onFailure.
                name += localFile.getAbsolutePath().subSequence(localFile.getAbsolutePath().lastIndexOf("."), localFile.getAbsolutePath().length()).toString();
            }
            File file = new File(dir, name);
            in = new FileInputStream(localFile);
            out = new FileOutputStream(file);
            byte[] buffer = new byte[1024];
            int length;
            // read returns -1 at end of file, which ends the loop; only the bytes actually read
            // are written each pass.
            while ((length = in.read(buffer)) > 0) {
                out.write(buffer, 0, length);
            }
            CommonUtils.notifyMediaScanner(context, file);
            if (!ObjectUtils.isNull(callback)) {
                callback.onSuccess(file);
            }
        } catch (Exception e) {
            Logger.d("saveImage-onLoadFailed>>" + e);
            if (!ObjectUtils.isNull(callback)) {
                callback.onFailure();
            }
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
                if (out != null) {
                    out.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * For local paths the callback fires before this method returns. For remote URLs it fires
     * later, from Glide's target callbacks. isHashName only affects the download branch; the local
     * branch uses name with the extension rule from moveLocalImage.
     */
    public static void saveImage(Context context, String url, String path, String name, boolean isHashName, SaveCallback callback) {
        if (!isSdCardReady(context)) {
            if (!ObjectUtils.isNull(callback)) {
                callback.onFailure();
            }
            return;
        }
        if (!CommonUtils.isSDCardExsit() || TextUtils.isEmpty(url)) {
            Logger.d("saveImage-!CommonUtils.isSDCardExsit() || TextUtils.isEmpty(url)");
            if (!ObjectUtils.isNull(callback)) {
                callback.onFailure();
            }
            return;
        }
        // Any URL that is not http/https is handed to the local copy, which receives the same
        // callback.
        if (isLocalPath(url)) {
            ImageSaver.moveLocalImage(context, url, path, name, callback);
            return;
        }
        ImageSaver.downloadImage(context, url, new RequestListener<Object, File>() {
            @Override
            public boolean onResourceReady(File cacheFile, Object model, Target<File> target, boolean isFirstResource, boolean isFromMemoryCache) {
                InputStream in = null;
                OutputStream out = null;
                try {
                    // A Glide result with no file on disk is reported as a failure rather than
                    // copied.
                    if (cacheFile == null || !cacheFile.exists()) {
                        Logger.d("saveImage-cacheFile == null || !cacheFile.exists()");
                        if (!ObjectUtils.isNull(callback)) {
                            callback.onFailure();
                        }
                        return false;
                    }

                    File dir = new File(path);
                    if (!dir.exists()) {
                        dir.mkdir();
                    }

                    // With isHashName true, the file is named HashUtils.hash(name) instead of
                    // name. Unlike moveLocalImage, no extension is added here.
                    File file = new File(dir, isHashName ? HashUtils.hash(name) : name);

                    in = new FileInputStream(cacheFile);
                    out = new FileOutputStream(file);
                    byte[] buffer = new byte[1024];
                    int length;
                    while ((length = in.read(buffer)) > 0) {
                        out.write(buffer, 0, length);
                    }
                    CommonUtils.notifyMediaScanner(context, file);
                    if (!ObjectUtils.isNull(callback)) {
                        callback.onSuccess(file);
                    }
                } catch (Exception e) {
                    if (!ObjectUtils.isNull(callback)) {
                        callback.onFailure();
                    }
                } finally {
                    try {
                        if (in != null) {
                            in.close();
                        }
                        if (out != null) {
                            out.close();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                // downloadImage ignores this return value, so false has no effect on the flow.
                return false;
            }

            @Override
            public boolean onException(Exception e, Object model, Target<File> target, boolean isFirstResource) {
                if (callback != null) {
                    callback.onFailure();
                }
                return false;
            }
        });
    }

    /**
     * Exactly one of the two methods is called per save attempt that gets past the callback null
     * checks.
     */
    public interface SaveCallback {
        void onSuccess(File imgFile);

        void onFailure();
    }
}

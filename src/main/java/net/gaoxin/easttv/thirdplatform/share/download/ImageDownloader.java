package net.gaoxin.easttv.thirdplatform.share.download;

import android.util.Base64;

import net.gaoxin.easttv.thirdplatform.ThirdPlatform;
import net.gaoxin.easttv.thirdplatform.provider.network.FileResultCallback;
import net.gaoxin.easttv.thirdplatform.provider.network.NetworkProvider;
import net.gaoxin.easttv.thirdplatform.util.CheckUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * 分享图片落地：网络图片经 App 的 {@link NetworkProvider} 下载，Base64 图片（可带 data:image/...;base64, 前缀）
 * 解码写入文件，结果都是本地文件路径
 */
public final class ImageDownloader {

    public static final int ERROR_PARAMS = -20001;
    public static final int ERROR_NO_PROVIDER = -20002;
    public static final int ERROR_DECODE = -20003;

    public interface Callback<T> {
        void onSuccess(T t);

        void onFailure(int code, String message);
    }

    private ImageDownloader() {
    }

    /**
     * @param filePath 图片保存的文件路径
     * @param source   图片地址（http/https）或 Base64 内容
     */
    public static void download(String filePath, String source, final Callback<String> callback) {
        if (CheckUtils.isEmpty(callback)) {
            return;
        }
        if (CheckUtils.isEmpty(filePath) || CheckUtils.isEmpty(source)) {
            callback.onFailure(ERROR_PARAMS, "filePath or source is empty");
            return;
        }
        File file = new File(filePath);
        if (source.startsWith("http://") || source.startsWith("https://")) {
            NetworkProvider provider = ThirdPlatform.getNetworkProvider();
            if (CheckUtils.isEmpty(provider)) {
                callback.onFailure(ERROR_NO_PROVIDER, "ThirdPlatform is not initialized");
                return;
            }
            provider.downloadPicture(source, file, new FileResultCallback() {
                @Override
                public void onSuccess(String path) {
                    callback.onSuccess(path);
                }

                @Override
                public void onFailure(int code, String message) {
                    callback.onFailure(code, message);
                }
            });
            return;
        }
        // 非网络地址按 Base64 图片处理
        int start = source.indexOf("base64,");
        String data = start < 0 ? source : source.substring(start + "base64,".length());
        try {
            byte[] bytes = Base64.decode(data, Base64.DEFAULT);
            if (bytes.length == 0) {
                callback.onFailure(ERROR_DECODE, "no image data");
                return;
            }
            File dir = file.getParentFile();
            if (dir != null && !dir.exists()) {
                dir.mkdirs();
            }
            try (OutputStream out = new FileOutputStream(file)) {
                out.write(bytes);
            }
        } catch (Exception e) {
            callback.onFailure(ERROR_DECODE, String.valueOf(e));
            return;
        }
        callback.onSuccess(file.getAbsolutePath());
    }
}

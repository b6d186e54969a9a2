package com.renrefen.clean.common.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import java.io.File;

public class CommonUtils {

    /**
     * 外部存储（SD 卡）是否已挂载可用
     */
    public static boolean isSDCardExsit() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * 通知媒体库扫描新保存的文件，使其出现在相册中
     */
    public static void notifyMediaScanner(Context context, File file) {
        if (context == null || file == null) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file));
        context.sendBroadcast(intent);
    }
}

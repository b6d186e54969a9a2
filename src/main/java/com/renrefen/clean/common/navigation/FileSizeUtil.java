/*
 * Measures disk usage and formats it for display. getTotalCacheSize looks in the app cache
 * directory for the image_manager_disk_cache folder and sums its size recursively with
 * getDirectorySize. It then passes the byte count to formatSize, which picks B, K, M, G or T by
 * repeated division by 1024. The size helpers catch their own exceptions and report zero or a
 * partial sum instead of throwing.
 */
package com.renrefen.clean.common.navigation;

import android.content.Context;

import java.io.File;
import java.math.BigDecimal;

/**
 * <p/>
 * <单位转换工具> 垃圾处理
 **/

public final class FileSizeUtil {
    /**
     * 循环遍历文件夹中的文件 参数：文件夹句柄
     */
    public static long getDirectorySize(File file) throws Exception {

        // Recurses into subdirectories and adds file lengths. If listFiles returns null, the
        // resulting exception is caught and the sum gathered so far is returned, which is 0 at the
        // top level.
        long size = 0;
        try {
            File flist[] = file.listFiles();
            for (int i = 0; i < flist.length; i++) {
                size += flist[i].isDirectory() ? getDirectorySize(flist[i]) : flist[i].length();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return size;
    }

    /**
     * 转换文件大小
     */
    public static String formatSize(double fileS) {
        // Each step divides by 1024 and returns at the first unit whose value is below 1. For
        // example, 1536 gives kiloByte 1.5, so the result is "1.5K". An input of 500 stays in
        // bytes and prints as "500.0B" because fileS is a double.
        double kiloByte = fileS / 1024;
        if (kiloByte < 1) {
            // Byte 单位
            return fileS + "B";
        }
        // Values are rounded half up to one decimal through a BigDecimal built from
        // Double.toString, so 1,572,864 bytes shows as "1.5M".
        double megaByte = kiloByte / 1024;
        if (megaByte < 1) {
            // K 单位
            return new BigDecimal(Double.toString(kiloByte)).setScale(1, BigDecimal.ROUND_HALF_UP).toPlainString() + "K";
        }
        double gigaByte = megaByte / 1024;
        if (gigaByte < 1) {
            // Mb 单位
            return new BigDecimal(Double.toString(megaByte)).setScale(1, BigDecimal.ROUND_HALF_UP).toPlainString() + "M";
        }
        double teraBytes = gigaByte / 1024;
        if (teraBytes < 1) {
            // G 单位
            return new BigDecimal(Double.toString(gigaByte)).setScale(1, BigDecimal.ROUND_HALF_UP).toPlainString() + "G";
        }
        // 文件太大 T 单位
        return new BigDecimal(teraBytes).setScale(1, BigDecimal.ROUND_HALF_UP).toPlainString() + "T";
    }

    /**
     * 获取缓存大小
     */
    public static String getTotalCacheSize(Context context) throws Exception {
        // Only the image cache subfolder is counted, not the whole cache directory; when it is
        // missing, the size is 0 and the text is "0.0B".
        long cacheSize = getImageCacheSize(context.getCacheDir().getAbsoluteFile());
        return formatSize(cacheSize + 0L);
    }

    /**
     * 获取图片缓存大小
     */
    public static long getImageCacheSize(File file) {
        // Returns the size of the first direct child named image_manager_disk_cache, or 0 when
        // there is none or listing fails.
        try {
            File flist[] = file.listFiles();
            for (int i = 0; i < flist.length; i++) {
                if(flist[i].getName().equals("image_manager_disk_cache")){
                    return getDirectorySize(flist[i]);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }
}

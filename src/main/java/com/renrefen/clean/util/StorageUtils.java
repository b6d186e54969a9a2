/*
 * Converts size strings to bytes and reports device storage: the combined total of the external
 * and root partitions, rounded up to a round size, and their combined free space. getStorageInfo
 * returns null when external storage isn't mounted, and getFreeSpace turns that case into 0.
 */
package com.renrefen.clean.util;

import android.os.Environment;

import com.renrefen.baselib.util.AppUtils;
import com.renrefen.baselib.util.ObjectUtils;
import com.renrefen.clean.clean.garbage.GarbageUtils;

public class StorageUtils {
    /**
     * An empty val gives 0, and an unknown unit is taken as bytes. For "K" the value becomes a
     * whole number before scaling, so "1.5" gives 1024, while "1.5" with "MB" gives 1572864.
     */
    public static long toBytes(String val, String unit) {
        if(ObjectUtils.isEmpty(val)) return 0;
        float size = AppUtils.parseFloat(val);
        switch(unit) {
            case "K":
                return ((long) size) * 1024;
            case "MB":
                return (long) (size * 1024 * 1024);
            case "GB":
                return (long) (size * 1024 * 1024 * 1024);
            default:
                return (long) size;
        }
    }

    public static StorageInfo getStorageInfo() {
        if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            StorageInfo info = new StorageInfo();
            long sum1 = Environment.getExternalStorageDirectory().getTotalSpace()
                    + Environment.getRootDirectory().getTotalSpace();
            // Only the total is rounded; the free space stays exact.
            long sum = roundUpToUnit(sum1);
            long free = Environment.getExternalStorageDirectory().getFreeSpace()
                    + Environment.getRootDirectory().getFreeSpace();
            info.total = sum;
            info.free = free;
            return info;
        }
        return null;
    }

    public static class StorageInfo {
        public long total;
        public long free;
    }

    public static String formatSize(long sizeBytes) {
        return GarbageUtils.formatSize(sizeBytes);
    }

    public static long getFreeSpace() {
        StorageInfo info = getStorageInfo();
        if(info == null) return 0;
        return info.free;
    }

    public static String[] formatSizeParts(long sizeBytes){
        return GarbageUtils.formatSizeParts(sizeBytes);
    }

    // Smallest value of the form 2^n * 1000^m (n <= 9) that is at least sum1
    public static long roundUpToUnit(long sum1) {
        // Doubles sum from 1 up to 512, then resets it to 1 and multiplies k by 1000. For
        // 100,000,000,000 it passes 512, 512,000 and 512,000,000, then 1e9, 2e9 and so on up to
        // 128e9, which it returns. Any input of 1 or less returns 1.
        long sum = 1, k = 1;
        long product;
        while((product = sum * k) < sum1) {
            sum <<= 1;
            if(sum > 512) {
                k *= 1000;
                sum = 1;
            }
        }
        return product;
    }
}

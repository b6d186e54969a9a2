package com.renrefen.baselib.util;

import android.content.Context;
import android.os.Build;
import android.os.Environment;

import java.io.File;

public class StorageUtil {

    /**
     * 返回File的状态
     *
     * @return state[0] : 是否运行正常 true:正常  false: 异常 state[1] : 文件是否存在 true:文件存在 false: 文件不存在
     */
    public static boolean[] checkFileState(File file) {

        boolean[] state = new boolean[2];

        if (file == null) {
            state[0] = true;
            state[1] = false;
            return state;
        }

        boolean run = true;
        boolean exist = false;
        try {

            exist = file.exists();
            run = true;

        } catch (Exception e) {
            run = false;
            exist = false;
        }

        state[0] = run;
        state[1] = exist;

        return state;
    }

    /**
     * 获取缓存文件路径
     */
    public synchronized static String getDiskCacheDir(Context context) {
        return getDiskCacheSubDir(context, null);
    }

    /**
     * 获取缓存文件路径
     *
     * @param subDir  子目录名称
     */
    public synchronized static String getDiskCacheSubDir(Context context, String subDir) {
        File rst = null;
        // STEP 1、优先使用扩充卡
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                || !Environment.isExternalStorageRemovable()) {
            try {
                rst = context.getExternalCacheDir();
            } catch (Exception e) {
            }
            if (rst == null || !rst.exists()) {
                rst = context.getCacheDir();
            }
        } else {
            // STEP 1、使用内存
            rst = context.getCacheDir();
        }

        // STEP 2、Create subDir if need
        if (rst == null) {
            return "";
        }
        if (!rst.exists()) {
            rst.mkdirs();
        }
        String path = rst.getPath();
        if (!ObjectUtils.isEmpty(subDir)) {
            path += File.separator + subDir;
            File file = new File(path);
            if (!file.exists()) {
                file.mkdirs();
            }
        }

        return path;
    }

    /**
     * Empty regular files do not count as usable; directories always do when readable.
     */
    public synchronized static boolean isFileUsable(File file) {
        return file != null && file.exists() && file.canRead() &&
                (file.isDirectory() || (file.isFile() && file.length() > 0));
    }

    /**
     * 与ContextCompat.getExternalFilesDirs(this, null)[0]功能类似
     * 但兼容旧版本V4包
     */
    public static File getExternalFilesDirSafe(Context context, String type) {
        // Before KitKat the mount state is checked first, returning null when unmounted.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            if (isExternalStorageMounted()) {
                return context.getExternalFilesDir(type);
            }
            return null;
        } else {
            return context.getExternalFilesDir(type);
        }
    }

    /**
     * Returns whether the primary "external storage" for the device is currently mounted (and its
     * contents accessible to the user) or not.  This value may change over time, for example when
     * the user mounts the device's storage over USB, or removes its SD card.
     *
     * @return true if device's external storage is mounted
     */
    public static boolean isExternalStorageMounted() {
        try {
            return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 删除文件或者删除文件夹
     */
    public static void deleteRecursively(File file) {
        if (file == null || !checkFileState(file)[1]) {
            return;
        }
        if (file.isDirectory()) {
            File[] files = file.listFiles();
            for (int i = 0; i < files.length; i++) {
                deleteRecursively(files[i]);
            }
            file.delete();
        } else {
            file.delete();
        }
    }
}

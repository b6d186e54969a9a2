package com.renrefen.clean.util;

import java.io.File;
import java.io.FileFilter;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * 文件工具：按路径判断、统计、列出和删除文件
 */
public class FileUtils extends com.gx.easttv.core.common.utils.FileUtils {

    public static boolean exists(String path) {
        return path != null && new File(path).exists();
    }

    public static boolean isDirectory(String path) {
        return path != null && new File(path).isDirectory();
    }

    /**
     * 文件的大小，目录为其下所有文件大小之和
     */
    public static long getSize(String path) {
        return path == null ? 0 : getSize(new File(path));
    }

    private static long getSize(File file) {
        if (!file.isDirectory()) {
            return file.length();
        }
        long size = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += getSize(child);
            }
        }
        return size;
    }

    /**
     * 列出目录下符合条件的文件路径；recursive 为 true 时也查找子目录
     */
    public static Set<String> listFiles(String dirPath, FileFilter filter, boolean recursive) {
        Set<String> result = new LinkedHashSet<>();
        if (dirPath != null) {
            listFiles(new File(dirPath), filter, recursive, result);
        }
        return result;
    }

    private static void listFiles(File dir, FileFilter filter, boolean recursive, Set<String> result) {
        File[] children = dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            if (filter == null || filter.accept(child)) {
                result.add(child.getAbsolutePath());
            }
            if (recursive && child.isDirectory()) {
                listFiles(child, filter, true, result);
            }
        }
    }

    public static boolean deleteFile(String path) {
        if (path == null) {
            return false;
        }
        File file = new File(path);
        return file.isFile() && file.delete();
    }

    /**
     * 删除目录及其下所有文件
     */
    public static boolean deleteDirectory(String path) {
        return path != null && deleteRecursively(new File(path));
    }

    private static boolean deleteRecursively(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteRecursively(child);
            }
        }
        return file.delete();
    }
}

/*
 * Creates a directory together with any missing parents, or checks that an existing path is a
 * directory; ensureDir turns any failure into a false result.
 */
package com.renrefen.baselib.download;

import com.gx.easttv.core.common.utils.FileUtils;

import java.io.File;
import java.io.IOException;

/**
 * 目录工具类
 */
public class DirectoryUtils extends FileUtils {
    private static void ensureDirOrThrow(File directory) throws IOException {
        if (directory.exists()) {
            if (!directory.isDirectory())
                throw new IOException("File " + directory + " exists and is " + "not a directory. Unable to create directory.");
        } else {
            // If mkdirs fails but the directory exists by now, for example because it was created
            // at the same moment elsewhere, this still counts as success.
            if ((!directory.mkdirs()) && (!directory.isDirectory())) {
                throw new IOException("Unable to create directory " + directory);
            }
        }
    }

    public static boolean ensureDir(File directory) {
        try {
            ensureDirOrThrow(directory);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
}
